/*
 * Checks when ShareEventTracker deletes the shareapk folder under the app's files directory: a
 * failed share with no APK and a successful APK share leave it, and a cancelled APK share removes
 * it.
 */
package com.ss.android.application.article.share.refactor.sharetracking

import android.net.Uri
import com.ss.i18n.android.whatsapp.model.WhatsAppShareModel
import com.ss.i18n.share.service.ShareContentType
import com.ss.i18n.share.service.SharePlatform
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ShareEventTrackerTest {

    private val app = RuntimeEnvironment.getApplication()
    private val shareDir = File(app.filesDir, "shareapk")

    /**
     * WhatsApp text share that counts as an APK share when apkUri is set; the other arguments stay
     * fixed.
     */
    private fun model(apkUri: Uri?) =
        WhatsAppShareModel(false, null, SharePlatform.WHATSAPP, "t", arrayListOf(), ShareContentType.TEXT, apkUri = apkUri)

    @Test
    fun sharedApksAreRemovedOnceAnApkShareEndsButKeptForOtherShares() {
        // A file inside the folder, so its removal covers a folder that is not empty.
        File(shareDir.apply { mkdirs() }, "News.apk").writeText("apk")

        ShareEventTracker.onFail(emptyMap(), Exception("x"), app, model(apkUri = null))
        ShareEventTracker.onSuccess(emptyMap(), app, model(Uri.parse("content://a/News.apk")))
        assertTrue(shareDir.exists())

        ShareEventTracker.onCancel(emptyMap(), Exception("x"), app, model(Uri.parse("content://a/News.apk")))
        assertFalse(shareDir.exists())
    }
}
