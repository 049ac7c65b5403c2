/*
 * Registers a recording ImageLoaderInitializer and inspects the one option it is handed. The
 * executors are the same instances that ThreadPoolManager holds, and the disk cache is 10 MiB.
 * Statistics use LoadStatisticsImpl and ImageNetworkStatistics, and logging, debug and a custom
 * HTTP client are off. The exception listener is called last to show that it returns instead of
 * throwing.
 */
package com.ss.android.framework.image.register

import com.ss.android.framework.image.statictics.LoadStatisticsImpl
import com.ss.android.framework.image.statictics.ImageNetworkStatistics
import com.ss.android.framework.imageloader.base.ImageLoaderInitializer
import com.ss.android.framework.imageloader.base.ImageLoaderOption
import com.ss.android.network.threadpool.ThreadPoolManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ImageLoaderServiceRegisterTest {

    @Test
    fun theLoaderIsSetUpOnceWithTheAppsCachesExecutorsAndStatistics() {
        val received = ArrayList<ImageLoaderOption>()
        ImageLoaderServiceRegister.register(object : ImageLoaderInitializer {
            override fun initialize(option: ImageLoaderOption) {
                received.add(option)
            }
        })

        // single() also fails if initialize ran more than once or not at all.
        val option = received.single()
        assertSame(ThreadPoolManager.networkExecutor, option.networkExecutor)
        assertSame(ThreadPoolManager.decodeExecutor, option.decodeExecutor)
        assertSame(ThreadPoolManager.backgroundExecutor, option.backgroundExecutor)
        // 10L * 1024 * 1024 is 10,485,760 bytes.
        assertEquals(10L * 1024 * 1024, option.diskCacheSize)
        assertNotNull(option.bitmapCacheConfig)
        assertNotNull(option.requestConfig)
        assertTrue(option.loadStatistics is LoadStatisticsImpl)
        assertTrue(option.networkStatistics is ImageNetworkStatistics)
        // Image logs are off unless a setting turns them on, and debug is off in a release build.
        assertFalse(option.logEnabled)
        assertFalse(option.debugEnabled)
        // Without TTNet the loader keeps its own HTTP client.
        assertNull(option.httpClient)
        // Load exceptions are reported, not thrown.
        option.exceptionListener!!.onException(IllegalStateException("decode failed"))
    }
}
