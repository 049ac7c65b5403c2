package com.ss.android.framework.imageloader.base

import android.content.Context
import java.util.concurrent.ExecutorService

/**
 * What an image loader is set up with: the app context and the executors for network fetches,
 * decoding and other background work.
 */
class ImageLoaderOption(
    val context: Context,
    val networkExecutor: ExecutorService,
    val decodeExecutor: ExecutorService,
    val backgroundExecutor: ExecutorService
)
