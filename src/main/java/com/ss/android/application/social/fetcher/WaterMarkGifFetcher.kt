/*
 * Asks the API host for the download list of image URIs and parses the reply into DownloadListItem
 * entries, on the thread pool dispatcher. getSingleGifUrl builds the JSON body for one URI and
 * keeps the first entry. getWaterMarkGifUrl posts that body, sends a request event before and a
 * result event after, and catches every exception instead of throwing it.
 */
package com.ss.android.application.social.fetcher

import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.ss.android.application.social.ShareStatistics
import com.ss.android.buzz.event.BuzzEvents
import com.ss.android.framework.settings.ApiConfigProvider
import com.ss.android.framework.retrofit.RetrofitClient
import com.ss.android.network.threadpool.ThreadPool
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.network.BaseResp
import com.ss.android.utils.network.ForbiddenException
import com.ss.android.utils.network.ServerRespException
import kotlinx.coroutines.withContext
import java.util.HashMap

internal object WaterMarkGifFetcher {

    /**
     * Returns null when the list is null or empty, so a failed request also ends here as null.
     */
    suspend fun getSingleGifUrl(uri: String): DownloadListItem? {
        val json = buildImageUriJson(uri)
        val result = getWaterMarkGifUrl(json)
        return if (result.isNullOrEmpty()) null else result[0]
    }

    suspend fun getWaterMarkGifUrl(body: String) = withContext(ThreadPool.dispatcher()) {
        val report = ShareStatistics().apply {
            reportEvent { BuzzEvents.GifDownloadListRequest(it) }
        }
        // Starts empty, so an exception thrown before the assignment leaves an empty list and is
        // reported as "fail".
        var result: List<DownloadListItem>? = emptyList()
        var errMsg = ""

        try {
            val api = ApiConfigProvider.getApiHost()
            val url = "${api.baseUrl}api/v1/image/get_download_list"
            val params = HashMap<String, String>()
            params["image_uri"] = body
            val resultStr = RetrofitClient.getInstance().post(url, body)
            val token = object : TypeToken<BaseResp<WaterMarkGifResult>>() {}.type
            val resp: BaseResp<WaterMarkGifResult> = GsonProvider.getDefaultGson().fromJson(resultStr, token)
            // Checked before isSuccess, so a 403 permission status raises ForbiddenException even
            // when the reply is marked successful.
            if (resp.permissionStatus == 403) {
                throw ForbiddenException(resp.permissionStatus)
            }
            if (resp.isSuccess) {
                result = resp.data!!.list
            } else {
                // The raw reply is parsed again so the exception carries the server's JSON; it is
                // caught below like any other.
                throw ServerRespException(resp.errorCode, errorJson = JsonParser().parse(resultStr))
            }
        } catch (e: Exception) {
            errMsg = e.toString()
        }

        // Success means a non-empty list, so a successful reply with no items is still reported as
        // "fail".
        report.reportResult(if (result.isNullOrEmpty()) "fail" else "success", errMsg) {
            BuzzEvents.GifDownloadListResult(it)
        }
        return@withContext result
    }

}
