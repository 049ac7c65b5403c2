package com.ss.android.application.social.impl

import android.content.Context
import com.ss.android.application.article.share.core.ShareContent
import com.ss.android.network.threadpool.ThreadPool
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

/**
 * The link a share text's {shortUrl} stands for. The build has no link-shortening service, so it
 * is the page url as the share built it.
 */
object ShortUrlGenerator {
    fun generate(context: Context, provider: ShareContent): Deferred<String?> =
        CoroutineScope(ThreadPool.dispatcher()).async { provider.pageUrl }
}
