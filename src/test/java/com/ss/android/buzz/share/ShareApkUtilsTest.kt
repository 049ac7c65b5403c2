package com.ss.android.buzz.share

import com.ss.android.buzz.BuzzSpModel
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.i18n.apkinjector.impl.v2.ApkInjectorImpl
import com.ss.android.utils.file.AppFileProvider
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.zip.ZipFile

@RunWith(RobolectricTestRunner::class)
class ShareApkUtilsTest {

    private val context = RuntimeEnvironment.getApplication()
    private val authority = AppFileProvider.getAuthority(context)
    private val helper = EventParamHelper()
        .put("group_id", "123")
        .put("share_position", "detail_bottom")
        .put("apk_source", "w_apk")

    private fun useInstalledApk(signed: Boolean): File {
        val apk = TestApks.write(File(context.cacheDir, "base.apk"), signed)
        context.applicationInfo.sourceDir = apk.path
        BuzzSpModel.useBaseApkEnable.value = true
        BuzzSpModel.latestApkUrl.value = ""
        return apk
    }

    private fun eventNames() = EventReporter.recentEvents().map { it.first }

    @Before
    fun namedApk() {
        TestApks.forgetFileProviderRoots()
        BuzzSpModel.shareApkNameByApkSource.value = hashMapOf("w_apk" to "News-share")
    }

    @Test
    fun installedApkIsSharedWithTheShareInfoWrittenIntoItsSigningBlock() {
        useInstalledApk(signed = true)

        val result = ShareApkUtils.prepareShareApk(context, authority, helper)!!

        val shared = File(context.filesDir, "shareapk/News-share.apk")
        assertTrue(shared.exists())
        assertEquals("content", result.apkUri.scheme)
        assertEquals(0, result.extraMap["is_silent_download_apk"])
        val info = JSONObject(ApkInjectorImpl().readInjectedContent(shared.path)!!)
        assertEquals("123", info.getString("group_id"))
        assertEquals("detail_bottom", info.getString("share_apk_position"))
        assertEquals("w_apk", info.getString("apk_source"))
        assertEquals(0, info.getInt("is_download"))
        assertTrue(info.has("locale"))
        assertTrue(info.has("app_version"))
        // The copy is still a readable zip with the original entry.
        ZipFile(shared).use { assertNotNull(it.getEntry("classes.dex")) }
        val names = eventNames()
        assertTrue(names.containsAll(listOf("share_apk_prepare", "share_apk_missing", "share_base_apk_found")))
        assertEquals("success", EventReporter.recentEvents().last { it.first == "share_apk_inject" }.second.getString("status"))
    }

    @Test
    fun unsignedApkIsCopiedAsItIsWhenTheInfoCannotBeWritten() {
        val apk = useInstalledApk(signed = false)

        val result = ShareApkUtils.prepareShareApk(context, authority, helper)

        assertNotNull(result)
        val shared = File(context.filesDir, "shareapk/News-share.apk")
        assertTrue(apk.readBytes().contentEquals(shared.readBytes()))
        val inject = EventReporter.recentEvents().last { it.first == "share_apk_inject" }.second
        assertEquals("failed", inject.getString("status"))
        assertEquals("inject_failed", inject.getString("error_type"))
    }

    @Test
    fun withoutAnyApkAndNoSilentDownloadNothingIsShared() {
        BuzzSpModel.useBaseApkEnable.value = false
        BuzzSpModel.latestApkUrl.value = ""

        assertNull(ShareApkUtils.prepareShareApk(context, authority, helper, allowSilentDownload = false))
        assertFalse(File(context.filesDir, "shareapk").exists())
    }

    @Test
    fun deletingBySourceKeepsOtherSharedApksWhileDeletingAllEmptiesTheFolder() {
        val dir = File(context.filesDir, "shareapk").apply { mkdirs() }
        File(dir, "News-share.apk").writeText("a")
        File(dir, "other.apk").writeText("b")

        ShareApkUtils.deleteShareApk(context, "w_apk")
        assertFalse(File(dir, "News-share.apk").exists())
        assertTrue(File(dir, "other.apk").exists())

        ShareApkUtils.deleteShareApk(context)
        assertFalse(dir.exists())
    }
}
