/*
 * Prepares an APK that can be shared and exposes it as a content Uri. prepareShareApk looks for a
 * pre-downloaded APK first. If none exists, it either uses the installed base APK or starts a
 * background download and returns null, so the caller has to try again later. With a source found,
 * it writes a copy under the app's files directory, injects a JSON payload of device, user,
 * locale, version and share parameters, and copies the APK unchanged if injection fails.
 * deleteShareApk removes that copy, either by apk_source or by clearing the whole directory; the
 * share listener calls it when a share ends.
 */
package com.ss.android.buzz.share

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import com.ss.android.application.app.core.DebugSwitch
import com.ss.android.application.app.core.SpipeData
import com.ss.android.article.master.R
import com.ss.android.article.pagenewark.AppConfig
import com.ss.android.buzz.BuzzSpModel
import com.ss.android.buzz.event.BuzzEvents
import com.ss.android.common.util.AppDownLoadUtil
import com.ss.android.framework.event.AdEventBus
import com.ss.android.framework.module.CommonConstantsModule
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.i18n.apkinjector.ApkInjectRequest
import com.ss.android.i18n.apkinjector.impl.v2.ApkInjectorImpl
import com.ss.android.network.utils.NetworkUtils
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.utils.app.AppIntentFactory
import com.ss.android.utils.app.AppLocaleManager
import com.ss.android.utils.json.JsonUtils
import com.ss.android.utils.kit.Logger
import com.ss.android.utils.kit.file.FileUtils
import org.json.JSONObject
import java.io.File
import java.util.HashMap

object ShareApkUtils {

    fun prepareShareApk(context: Context, fileProviderAuthority: String, eventParamHelper: EventParamHelper,
                        allowSilentDownload: Boolean = true,
                        apkInjectInfo: JSONObject = JSONObject()
    ): ApkShareResult? {

        // Reported on every call, before any early return.
        EventReporter.report(BuzzEvents.ShareApkPrepareEvent())

        // 1.check file path
        var apkPath = AppDownLoadUtil.resolvePreApkPath(context)
        // 1 marks an APK from the download path and 0 marks the base APK. The value goes into the
        // payload, the helper and the result map.
        var isDownloadApk = 1
        if (apkPath.isNullOrEmpty()) {
            EventReporter.report(BuzzEvents.ShareApkMissingEvent())
            // The remote flag decides between reusing the installed APK and fetching a separate
            // one.
            if (BuzzSpModel.useBaseApkEnable.value) { // use base apk
                apkPath = AppIntentFactory.getBaseApkPath(context)
                if (!apkPath.isNullOrEmpty()) {
                    EventReporter.report(BuzzEvents.ShareBaseApkFoundEvent())
                }
                // Set to 0 even when no base path is found. That case then fails at the empty-path
                // check below.
                isDownloadApk = 0
            } else { // silently download apk
                // Callers that pass false get null at once and no download is started.
                if (!allowSilentDownload) {
                    return null
                }
                // Without a network it shows a toast and returns, without trying a download.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.show(R.string.network_error, 0)
                    return null
                }
                val downloadUtil = AppDownLoadUtil()
                downloadUtil.requestContext = CommonConstantsModule.provideRequestContext()
                downloadUtil.eventParamHelper = eventParamHelper
                downloadUtil.init(context)
                // The download starts, but no file is ready yet, so this call still returns null.
                downloadUtil.tryDownLoad(context, true)
                return null
            }
        }

        // 2.generate and return share file
        if (apkPath.isNullOrEmpty()) {
            // Reached only through the base-APK branch when that path was also empty.
            EventReporter.report(BuzzEvents.ShareApkUnavailableEvent())
            ToastUtils.show(R.string.buzz_error, 0)
            return null
        }

        // create share file
        try {
            // Uses apk_source from the helper if it is set, otherwise the value in apkInjectInfo.
            // This chooses the output file name.
            val shareFile = getTempShareFile(context, eventParamHelper.getStringParam("apk_source").takeIf { !it.isNullOrEmpty() }
                    ?: apkInjectInfo.optString("apk_source"))
            // inject info
            var injectContent: String? = JsonUtils.merge(JsonUtils.merge(apkInjectInfo, basicInjectInfo), buildStatParams(eventParamHelper)).put("is_download", isDownloadApk).toString()
            Logger.d("ShareUtils", "getInjectContent:$injectContent")
            EventReporter.report(BuzzEvents.ApkInjectEvent("start"))
            // Also stored in the helper, so later events that read its params carry the same flag.
            eventParamHelper.putParam("is_download", isDownloadApk)
            val apkInjector = ApkInjectorImpl()
            // The !! cannot fail, because the same condition has already checked the content is
            // not empty.
            if (!injectContent.isNullOrEmpty() && apkInjector.inject(ApkInjectRequest(apkPath, shareFile.absolutePath, injectContent!!))) {
                EventReporter.report(BuzzEvents.ApkInjectEvent("success"))
            } else {
                // inject fail, fallback to copying the original apk
                val errType = if (injectContent.isNullOrEmpty())  "content_empty" else "inject_failed"
                EventReporter.report(BuzzEvents.ApkInjectEvent("failed", errType))
                // Overwrites any earlier file at this path, so the shared APK is the original
                // without the payload.
                File(apkPath).copyTo(shareFile, true)
            }
            if (DebugSwitch.isEnabled()) {
                // Reads the payload back from the output file for the debug log only.
                apkInjector.readInjectedContent(shareFile.absolutePath).let { Logger.d("ShareUtils", it) }
            }
            // getUriForFile throws if the authority's configured paths do not cover the shareapk
            // directory. That exception is caught below and the method returns null.
            return ApkShareResult(FileProvider.getUriForFile(context, fileProviderAuthority, shareFile), HashMap<String, Any>().also { it["is_silent_download_apk"] = isDownloadApk })
        } catch (e: Exception) {
            e.printStackTrace()
            EventReporter.report(BuzzEvents.ShareApkUnavailableEvent())
            ToastUtils.show(R.string.buzz_error, 0)
        }
        return null
    }

    private fun getTempShareFile(context: Context, apkSource: String?): File {
        // An apk_source with no entry, or one mapped to null, falls back to the app_name string.
        // For example, an unmapped source gives "<files>/shareapk/<app_name>.apk".
        val apkName = apkSource?.let {
            (BuzzSpModel.shareApkNameByApkSource.value as HashMap<String, String?>)[it]
        } ?: context.getString(R.string.app_name)

        return File("${getShareApkDir(context)}/$apkName.apk")
    }

    private fun getShareApkDir(context: Context): String {
        // Holds every temporary share APK, so deleting this path removes all of them.
        return "${context.filesDir}/shareapk/"
    }

    fun deleteShareApk(context: Context, apkSource: String? = null) {
        try {
            if (apkSource.isNullOrEmpty()) {
                // With no source given, everything under the share directory is removed.
                FileUtils.delete(getShareApkDir(context))
            } else {
                val file = getTempShareFile(context, apkSource)
                if (file.exists()) {
                    file.delete()
                }
            }
        } catch (e: Exception) {
            // Deletion errors are only printed and never reach the caller.
            e.printStackTrace()
        }
    }

    /**
     * Built once when first used, so the uid and locale at that moment are reused by every later
     * share in the process.
     */
    val basicInjectInfo by lazy {
        JSONObject().apply {
            put("did", AdEventBus.getDeviceId())
            put("uid", SpipeData.getInstance().userId)
            put("locale", AppLocaleManager.getInstance().getCurrentLocale().toString())
            put("app_version", AppConfig.VERSION_NAME)
        }
    }

    /**
     * A null helper gives an empty object, and the payload then carries no share parameters.
     */
    fun buildStatParams(eventParamHelper: EventParamHelper?): JSONObject {
        return JSONObject().apply {
            eventParamHelper?.let {
                put("group_id", it.getParam("group_id", ""))
                put("share_apk_position", it.getParam("share_position", ""))
                put("share_apk_style", it.getStringParam("share_apk_style"))
                put("apk_source", it.getStringParam("apk_source"))
            }
        }
    }

    /**
     * extraMap holds is_silent_download_apk, the same 0/1 flag written into the payload.
     */
    class ApkShareResult(val apkUri: Uri, val extraMap: HashMap<String, Any>)
}
