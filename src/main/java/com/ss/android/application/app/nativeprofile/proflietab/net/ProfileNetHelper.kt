package com.ss.android.application.app.nativeprofile.proflietab.net

import com.ss.android.nativeprofile.ProfileInfoModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Fetches a profile off the main thread (FetchProfileJob); null when it failed. */
internal object ProfileNetHelper {
    suspend fun fetch(userId: Long, mediaId: Long): ProfileInfoModel? =
        withContext(Dispatchers.IO) { FetchProfileJob(userId, mediaId).run() }
}
