package com.ss.i18n.share.manager

import android.content.pm.PackageInfo
import com.ss.i18n.share.service.SharePlatform
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShareManagerPlatformTest {

    @Test
    fun whatsAppIsSupportedOnlyWhenInstalled() {
        val context = RuntimeEnvironment.getApplication()
        assertFalse(ShareManager.isPlatformSupported(SharePlatform.WHATSAPP, context))

        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = "com.whatsapp" })

        assertTrue(ShareManager.isPlatformSupported(SharePlatform.WHATSAPP, context))
        assertTrue(ShareManager.isPlatformSupported(SharePlatform.WHATSAPP_CONTACT, context))
        assertFalse(ShareManager.isPlatformSupported(SharePlatform.FACEBOOK, context))
    }
}
