package com.ss.android.common.util

import com.ss.android.buzz.BuzzSpModel
import com.ss.android.buzz.share.ShareApkUtils
import com.ss.android.buzz.share.TestApks
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.i18n.apkinjector.impl.v2.ApkInjectorImpl
import com.ss.android.socialbase.downloader.cache.DownloadCache
import com.ss.android.socialbase.downloader.downloader.DownloadIdGenerator
import com.ss.android.socialbase.downloader.model.DownloadInfo
import com.ss.android.utils.file.AppFileProvider
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AppDownLoadUtilTest {

    private val app = RuntimeEnvironment.getApplication()
    private val url = "https://download.example/Helo_Update.apk"

    /** A finished download of the latest apk in the app's own pre-apk folder. */
    private fun downloaded(fileExists: Boolean): File {
        val dir = AppDownLoadUtil.getInternalPreApkDir(app)
        val file = File(dir, "Helo_Update.apk")
        if (fileExists) {
            TestApks.write(file.apply { parentFile!!.mkdirs() }, signingBlock = true)
        }
        DownloadCache.put(DownloadInfo(DownloadIdGenerator.generateId(url, dir), url, dir, "Helo_Update.apk").apply {
            status = -3
        })
        BuzzSpModel.latestApkUrl.value = url
        return file
    }

    @Test
    fun finishedDownloadOfTheLatestApkIsFoundOnlyWhileItsFileIsThere() {
        BuzzSpModel.latestApkUrl.value = ""
        assertNull(AppDownLoadUtil.resolvePreApkPath(app))

        val file = downloaded(fileExists = true)
        assertEquals(file.path, AppDownLoadUtil.resolvePreApkPath(app))

        file.delete()
        assertNull(AppDownLoadUtil.resolvePreApkPath(app))
    }

    @Test
    fun downloadedApkIsSharedBeforeTheInstalledOne() {
        TestApks.forgetFileProviderRoots()
        downloaded(fileExists = true)
        BuzzSpModel.useBaseApkEnable.value = true
        val helper = EventParamHelper().put("apk_source", "pre_apk")

        val result = ShareApkUtils.prepareShareApk(app, AppFileProvider.getAuthority(app), helper)!!

        assertEquals(1, result.extraMap["is_silent_download_apk"])
        val shared = File(app.filesDir, "shareapk").listFiles()!!.single()
        assertEquals(1, JSONObject(ApkInjectorImpl().readInjectedContent(shared.path)!!).getInt("is_download"))
    }
}
