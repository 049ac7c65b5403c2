package com.ss.android.application.social.onelink

import android.content.Context
import com.ss.android.application.social.impl.SocialShareInfo
import com.ss.android.network.threadpool.ThreadPool
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

/**
 * The app link a share text's {oneLink} stands for: the item's url when app links are on, else
 * none (the placeholder stays).
 */
class OneLinkGenerator {
    fun generate(context: Context, config: SocialShareInfo): Deferred<String?> =
        CoroutineScope(ThreadPool.dispatcher()).async {
            if (config.enableShareAppLink) config.url else null
        }
}
