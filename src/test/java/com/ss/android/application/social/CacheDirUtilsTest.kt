/*
 * Covers three cases of CacheDirUtils.getAppCacheDir. With external storage mounted, the cache is
 * a package-named folder under external storage, or under the public movies directory when the
 * second argument is true. With storage removed, it is the context's own cache dir. Each test
 * first sets the storage state through Robolectric's shadow, since the choice depends on it.
 */
package com.ss.android.application.social

import android.os.Environment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CacheDirUtilsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun withStorageMountedTheCacheIsUnderAndroidData() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val expected = File(Environment.getExternalStorageDirectory(), "Android/data/${context.packageName}/cache")
        val dir = CacheDirUtils.getAppCacheDir(context, false)
        assertEquals(expected, dir)
        // The method must create the folder, not only build its path, for isDirectory to hold.
        assertTrue(dir.isDirectory)
    }

    @Test
    fun moviesGoUnderMoviesData() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
        // For movies the path is the movies directory, then data, the package name and cache.
        assertEquals(File(movies, "data/${context.packageName}/cache"), CacheDirUtils.getAppCacheDir(context, true))
    }

    @Test
    fun withoutStorageTheAppsOwnCacheIsUsed() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED)
        // With storage removed the movies flag has no effect: passing true still returns the
        // internal cache dir.
        assertEquals(context.cacheDir, CacheDirUtils.getAppCacheDir(context, true))
    }
}
