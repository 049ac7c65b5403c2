/*
 * Launches a WhatsApp share from a WhatsAppShareModel. share stores the model and a weak activity
 * reference, builds a multi-item send intent for WHATSAPP or a chat link for WHATSAPP_CONTACT,
 * pins the intent to the WhatsApp package and starts it for result with request code 333, which
 * acceptsRequestCode matches. Any other platform, or an intent that canHandleIntent rejects,
 * throws an Exception.
 */
package com.ss.i18n.android.whatsapp.share

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.ss.i18n.android.whatsapp.model.WhatsAppShareModel
import com.ss.i18n.share.handler.BaseShareHandler
import com.ss.i18n.share.service.SharePlatform
import com.ss.i18n.share.service.ShareContentType
import java.lang.ref.WeakReference
import java.net.URLEncoder

class WhatsAppShareHandler : BaseShareHandler<WhatsAppShareModel>() {

    companion object {
        const val SHARE_REQUEST_CODE_WHATSAPP = 333
    }

    override fun share(activity: Activity, shareModel: WhatsAppShareModel) {
        // The intent builders read this.shareModel, so it must be set before they run.
        this.shareModel = shareModel
        setActivityRef(WeakReference(activity))

        val intent = when (shareModel.platform) {
            SharePlatform.WHATSAPP -> buildMultipleIntent()
            SharePlatform.WHATSAPP_CONTACT -> buildChatIntent()
            else -> null
        } ?: throw Exception("no handle intent")

        // canHandleIntent sees the intent before setPackage narrows it to the WhatsApp package.
        if (canHandleIntent(activity, intent)) {
            intent.setPackage("com.whatsapp")
            activity.startActivityForResult(intent, SHARE_REQUEST_CODE_WHATSAPP)
        } else {
            throw Exception("no handle intent")
        }
    }


    override fun acceptsRequestCode(requestCode: Int) =
        requestCode == SHARE_REQUEST_CODE_WHATSAPP

    private fun buildChatIntent(): Intent {
        return Intent(Intent.ACTION_VIEW).apply {
            // The title is URL-encoded as UTF-8, so "hi there" becomes text=hi+there, while
            // phoneNumber is placed in the path as it is.
            data = Uri.parse(
                "https://wa.me/${shareModel.phoneNumber}/?text=${
                    URLEncoder.encode(
                        shareModel.title, "UTF-8"
                    )
                }"
            )
        }
    }

    private fun buildMultipleIntent(): Intent {
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
        // VIDEO and IMAGE need at least one URI, because attachFiles throws on an empty list;
        // every other content type sends text only, with the text MIME type.
        when (shareModel.shareContentType) {
            ShareContentType.VIDEO -> {
                intent.type = BaseShareHandler.videoMimeType
                attachFiles(intent)
            }
            ShareContentType.IMAGE -> {
                intent.type = BaseShareHandler.imageMimeType
                attachFiles(intent)
            }

            else -> {
                intent.type = BaseShareHandler.textMimeType
            }
        }
        intent.putExtra(Intent.EXTRA_TEXT, shareModel.title)

        // 当只分享文字的时候，置空uris[]即可
        if (!shareModel.uris.isNullOrEmpty()) {
            // For text shares this is the only place URIs get attached; for VIDEO and IMAGE it
            // writes the same list attachFiles already put.
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareModel.uris)
        }
        intent.putExtra("skip_preview", shareModel.skipPreview)

        return intent
    }


    private fun attachFiles(intent: Intent) {
        if (shareModel.uris.isNullOrEmpty()) {
            throw Exception("File uri is empty")
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareModel.uris)
    }
}
