/*
 * Defines the parcelable contract for a share request: target platform, content type, id, optional
 * apk uri and a mutable event map, plus a shared atomic counter.
 */
package com.ss.i18n.share.model

import android.net.Uri
import android.os.Parcelable

import com.ss.i18n.share.service.ShareContentType
import com.ss.i18n.share.service.SharePlatform

import java.util.concurrent.atomic.AtomicInteger

interface IShareModel : Parcelable {

    companion object{
        val idCounter = AtomicInteger(0)
    }

    val platform: SharePlatform

    val shareContentType: ShareContentType

    val id: Int

    val apkUri: Uri?

    val eventMap: MutableMap<String, Any>
}
