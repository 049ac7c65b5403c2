package com.ss.android.application.app.nativeprofile.proflietab.net

/**
 *
 * Fetch by http request and pass result to callback.
 */
internal class FetchProfileCallbackJob(
  private val userId: Long,
  private val mediaId: Long,
  private val callBack: ProfileCallback
) {

  suspend fun run() {
    val result = ProfileNetHelper.fetch(userId, mediaId)
    // A null result is always reported as failure, whether the request failed or returned no data.
    if (result != null) {
      callBack.onProfileLoaded(result)
    } else {
      callBack.onProfileFailed()
    }
  }
}
