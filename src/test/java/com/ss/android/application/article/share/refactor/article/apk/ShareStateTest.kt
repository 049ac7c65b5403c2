/*
 * Checks that ShareState's apk, link, image and url accessors all depend on apkEnabled. Two states
 * that differ only in that flag give opposite answers, and the url is null when it is off.
 */
package com.ss.android.application.article.share.refactor.article.apk

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ShareStateTest {

    /**
     * Every flag except apkEnabled is true, so any false result below comes from apkEnabled alone.
     */
    private fun state(apkEnabled: Boolean) = ShareState(
        shareEnabled = true,
        directShareEnabled = true,
        apkEnabled = apkEnabled,
        apkInstallable = true,
        shareUrl = "https://example.com/apk",
        linkEnabled = true,
        imageEnabled = true,
        shareModel = null
    )

    @Test
    fun apkSwitchesApplyOnlyWhileApkSharingIsEnabled() {
        val on = state(apkEnabled = true)
        assertTrue(on.canShareApk())
        assertTrue(on.canShareLink())
        assertTrue(on.canShareImage())
        assertEquals("https://example.com/apk", on.getShareUrl())

        val off = state(apkEnabled = false)
        // Link and image sharing are off here even though linkEnabled and imageEnabled are true.
        assertFalse(off.canShareApk())
        assertFalse(off.canShareLink())
        assertFalse(off.canShareImage())
        assertNull(off.getShareUrl())
    }
}
