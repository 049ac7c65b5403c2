/*
 * Adds tracking query parameters to a share URL, filling in only those the URL does not already
 * carry. Values come from the caller (impression id, group id, destination as channel), from
 * AppConfig (app id) and from the device locale in AppData (language, region). An empty input and
 * any exception both return the original string unchanged, the latter after reporting it.
 */
package com.ss.android.application.article.share.refactor

import android.net.Uri
import android.text.TextUtils
import com.ss.android.application.app.core.AppData
import com.ss.android.article.pagenewark.AppConfig
import com.ss.android.utils.ExceptionReporter

object ShareUrlBuilder {
    /**
     * Query parameter keys; each is appended only when the origin has no non-empty value for it.
     */
    private var imprIdParam = "impr_id"
    private var appIdParam = "app_id"
    private var languageParam = "language"
    private var regionParam = "region"
    private var channelParam = "c"
    private var groupIdParam = "gid"

    fun appendTrackingParams(
        origin: String,
        destination: String,
        imprId: String,
        groupId: String
    ): String {
        return try {
            if (!TextUtils.isEmpty(origin)) {
                val uri = Uri.parse(origin)
                val uriBuilder =
                    Uri.parse(origin).buildUpon()
                val originImprId =
                    uri.getQueryParameter(imprIdParam)
                val originAppId =
                    uri.getQueryParameter(appIdParam)
                val deviceLocale = AppData.inst().getLocale()
                val originLanguage =
                    uri.getQueryParameter(languageParam)
                val originRegion =
                    uri.getQueryParameter(regionParam)
                val originChannel =
                    uri.getQueryParameter(channelParam)
                var originGroupId =
                    uri.getQueryParameter(groupIdParam)
                // A parameter present with an empty value counts as missing, and
                // appendQueryParameter adds another key, so "?gid=" with groupId 123 becomes
                // "?gid=&gid=123".
                if (TextUtils.isEmpty(originImprId)) {
                    uriBuilder.appendQueryParameter(imprIdParam, imprId)
                }
                if (TextUtils.isEmpty(originAppId)) {
                    uriBuilder.appendQueryParameter(appIdParam, AppConfig.appId.toString())
                }
                if (TextUtils.isEmpty(originLanguage)) {
                    // Locale 中印尼语的旧代码 in 对应 id
                    val language: String =
                        if ("in".equals(deviceLocale.language, ignoreCase = true)) {
                            "id"
                        } else {
                            deviceLocale.language
                        }
                    uriBuilder.appendQueryParameter(languageParam, language)
                }
                if (TextUtils.isEmpty(originRegion)) {
                    uriBuilder.appendQueryParameter(regionParam, deviceLocale.country)
                }
                if (TextUtils.isEmpty(originGroupId)) {
                    uriBuilder.appendQueryParameter(groupIdParam, groupId)
                }
                if (TextUtils.isEmpty(originChannel)) {
                    // An origin that already has c=fb keeps it and ignores destination; otherwise
                    // c is set to destination.
                    uriBuilder.appendQueryParameter(channelParam, destination)
                }
                return uriBuilder.build().toString()
            }
            // Reached only for an empty origin, which is returned as is.
            origin
        } catch (ex: Exception) {
            ExceptionReporter.report(ex)
            origin
        }
    }

}
