/*
 * Builds the profile info URL, picks which id to send as user_id, runs a blocking GET and parses
 * the body with Gson, returning the wrapped data or null when any step throws.
 */
package com.ss.android.application.app.nativeprofile.proflietab.net

import com.google.gson.reflect.TypeToken
import com.ss.android.framework.config.ApiConstants
import com.ss.android.application.app.core.SpipeData
import com.ss.android.application.app.api.ApiResponse
import com.ss.android.framework.retrofit.RetrofitClient
import com.ss.android.nativeprofile.ProfileInfoModel
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.app.UrlBuilder

/**
 *
 * Does profile http call.
 */
internal class FetchProfileJob(private val userId: Long, private val mediaId: Long) {

  fun run(): ProfileInfoModel? {
    val urlBuilder =
        UrlBuilder(ApiConstants.toAbsoluteUrl(ApiConstants.PROFILE_INFO_URL))
    // The user id is sent only when it is positive and not the signed-in user's; otherwise a
    // positive media id goes under the same key (userId 0, mediaId 42 gives user_id=42); with
    // neither, no id is added.
    if (userId > 0 && userId != SpipeData.getInstance().userId) {
      urlBuilder.addParam("user_id", userId.toString())
    } else if (mediaId > 0) {
      urlBuilder.addParam("user_id", mediaId.toString())
    }
    return try {
      GsonProvider.getGson()
          .fromJson<ApiResponse<ProfileInfoModel>>(
              RetrofitClient.getInstance().get(urlBuilder.build()),
              ProfileResponseTypeToken().type
          ).data
    } catch (e: Exception) {
      null
    }
  }

  /**
   * The subclass keeps the generic argument at runtime, so Gson can parse the nested
   * ApiResponse<ProfileInfoModel> type.
   */
  class ProfileResponseTypeToken :
      TypeToken<ApiResponse<ProfileInfoModel>>()
}
