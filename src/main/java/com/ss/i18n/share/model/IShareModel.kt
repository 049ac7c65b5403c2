package com.ss.i18n.share.model

import android.net.Uri
import android.os.Parcelable

import com.ss.i18n.share.service.ShareContentType
import com.ss.i18n.share.service.SharePlatform

import java.util.concurrent.atomic.AtomicInteger

/**
 * Must be Parcelable because ShareActivity receives the model as an Intent extra.
 */
interface IShareModel : Parcelable {

    companion object{
        val counter = AtomicInteger(0)
    }

    fun getPlatform(): SharePlatform

    fun getContentType(): ShareContentType

    fun getShareMode(): Int

    val apkUri: Uri?

    val eventMap: MutableMap<String, Any>
}
