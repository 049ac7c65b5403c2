/*
 * Common type for procedure parameters, requiring Parcelable so they can travel between screens.
 */
package com.ss.android.article.ugc.bean

import android.os.Parcelable

/**
 * @Description: Ugc参数基类
 */
interface IUgcProcedureParams : Parcelable {

    companion object
}
