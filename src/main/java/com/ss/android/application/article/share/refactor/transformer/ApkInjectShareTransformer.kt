package com.ss.android.application.article.share.refactor.transformer

import android.content.Context
import com.ss.android.application.article.share.refactor.sharepayload.ApkInjectAttachment
import com.ss.android.application.article.share.refactor.sharepayload.UriShareContent
import com.ss.android.buzz.share.ShareApkUtils
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.utils.file.AppFileProvider

/**
 * The apk that goes along with a WhatsApp share: the app's apk with the share's information
 * written into it, and the attachment's text. Null when no apk can be had now.
 */
class ApkInjectShareTransformer(eventMap: MutableMap<String, Any>, causeBy: String = "default") :
    BaseShareTransformer<ApkInjectAttachment, UriShareContent>(eventMap, causeBy) {

    override val transformerId = "apk_inject_share_transformer"

    override suspend fun transform(context: Context, input: ApkInjectAttachment): UriShareContent? {
        super.transform(context, input)

        val textDefer = packShareTextAsync(context, input.textShareInfo)
        val apk = ShareApkUtils.prepareShareApk(
            context, AppFileProvider.getAuthority(context),
            EventParamHelper(ApkInjectShareTransformer::class.toString()),
            apkInjectInfo = input.apkInjectContent.toJson()
        )
        if (apk == null) {
            textDefer.cancel()
            return null
        }
        eventMap["apk_is_download"] = apk.extraMap["is_silent_download_apk"] ?: 0
        return UriShareContent(apk.apkUri, textDefer.await())
    }
}
