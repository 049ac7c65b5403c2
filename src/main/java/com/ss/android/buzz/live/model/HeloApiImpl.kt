/*
 * Fetches the anchor status in a single call that either returns the parsed data or throws.
 * HeloLiveManager runs it inside a background coroutine and catches its exceptions.
 */
package com.ss.android.buzz.live.model

import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.ss.android.framework.api.ApiConstants
import com.ss.android.framework.retrofit.RetrofitClient
import com.ss.android.framework.settings.ApiConfigProvider
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.network.BaseResp
import com.ss.android.utils.network.ForbiddenException
import com.ss.android.utils.network.ServerRespException

class HeloApiImpl {
    fun fetchAnchorInfo(): AnchorInfo {
        val url = ApiConfigProvider.getApiHost().baseUrl + "api/" + ApiConstants.API_VERSION + "/user/anchor_info"
        val response = RetrofitClient.getInstance().get(url)
        val baseResp = GsonProvider.getDefaultGson().fromJson<BaseResp<AnchorInfo>>(response, object : TypeToken<BaseResp<AnchorInfo>>() {}.type)
        // The 403 permission status is checked before success, so it surfaces as
        // ForbiddenException rather than as a generic server error.
        if (baseResp.permissionStatus == 403) {
            throw ForbiddenException(baseResp.permissionStatus)
        }
        if (!baseResp.isSuccess) {
            // The raw response is parsed again into a JSON tree and attached to the exception.
            throw ServerRespException(baseResp.errorCode, errorJson = JsonParser().parse(response))
        }
        // A successful response that has no data throws a NullPointerException here.
        return baseResp.data!!
    }
}
