/*
 * Holds the fields that a strategy fills in and turns them into a platform share model. Only
 * WHATSAPP and WHATSAPP_CONTACT produce a model; every other platform gets null. contentType is
 * lateinit and must be set before buildShareModel is called.
 */
package com.ss.android.application.article.share.refactor.strategy

import android.net.Uri
import com.ss.i18n.android.whatsapp.model.WhatsAppShareModel
import com.ss.i18n.share.model.IShareModel
import com.ss.i18n.share.service.ShareContentType
import com.ss.i18n.share.service.SharePlatform

/**
 * 分享构建类
 */
class ShareModelBuilder {
    var text: String = ""
    val mediaUris = arrayListOf<Uri>()
    var directShare = false
    var imageUri: Uri? = null
    var title: String? = null
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var contentType: ShareContentType

    fun buildShareModel(platform: SharePlatform): IShareModel? {
        // With no media URIs the type is forced to TEXT, so an IMAGE builder with an empty list is
        // shared as text. This check runs before imageUri is added, so imageUri alone still leaves
        // the type as TEXT.
        if (mediaUris.isEmpty()) {
            if (contentType != ShareContentType.TEXT) {
                contentType = ShareContentType.TEXT
            }
        }
        return when (platform) {
            SharePlatform.WHATSAPP, SharePlatform.WHATSAPP_CONTACT -> {
                createWhatsAppModel(platform)
            }
            else -> {
                null
            }
        }
    }

    private fun createWhatsAppModel(platform: SharePlatform): WhatsAppShareModel {
        // imageUri is added to the shared URIs and is also passed as apkUri.
        imageUri?.also {
            mediaUris.add(it)
        }

        val model = WhatsAppShareModel(
            skipPreview = directShare,
            platform = platform,
            title = text,
            uris = mediaUris,
            shareContentType = contentType,
            apkUri = imageUri
        )
        return model
    }

}
