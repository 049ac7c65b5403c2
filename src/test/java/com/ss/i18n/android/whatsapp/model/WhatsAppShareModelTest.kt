package com.ss.i18n.android.whatsapp.model

import android.content.Intent
import android.net.Uri
import com.ss.i18n.share.model.IShareModel
import com.ss.i18n.share.service.ShareContentType
import com.ss.i18n.share.service.SharePlatform
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WhatsAppShareModelTest {

    @Test
    fun modelSurvivesTheIntentExtraThatCarriesItToTheShareScreen() {
        val uris = arrayListOf(Uri.parse("content://files/a.mp4"), Uri.parse("content://files/b.mp4"))
        val model = WhatsAppShareModel(
            skipPreview = true,
            phoneNumber = "62811",
            platform = SharePlatform.WHATSAPP_CONTACT,
            title = "Look at this",
            uris = uris,
            shareContentType = ShareContentType.VIDEO,
            apkUri = Uri.parse("content://files/app.apk")
        )

        val intent = Intent().putExtra("share_data", model)
        val copy = Intent(intent).getParcelableExtra<IShareModel>("share_data") as WhatsAppShareModel

        assertEquals(true, copy.skipPreview)
        assertEquals("62811", copy.phoneNumber)
        assertEquals(SharePlatform.WHATSAPP_CONTACT, copy.platform)
        assertEquals("Look at this", copy.title)
        assertEquals(uris, copy.uris)
        assertEquals(ShareContentType.VIDEO, copy.shareContentType)
        assertEquals(model.id, copy.id)
        assertEquals(Uri.parse("content://files/app.apk"), copy.apkUri)
    }

    @Test
    fun textShareWithoutPhoneOrApkKeepsThemNullAndEachModelGetsItsOwnId() {
        val first = WhatsAppShareModel(false, null, SharePlatform.WHATSAPP, "t", arrayListOf(), ShareContentType.TEXT)
        val second = WhatsAppShareModel(false, null, SharePlatform.WHATSAPP, "t", arrayListOf(), ShareContentType.TEXT)
        assertNotEquals(first.id, second.id)

        val parcel = android.os.Parcel.obtain()
        first.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val copy = WhatsAppShareModel.CREATOR.createFromParcel(parcel)
        parcel.recycle()

        assertNull(copy.phoneNumber)
        assertNull(copy.apkUri)
        assertEquals(0, copy.uris.size)
        assertEquals(first.id, copy.id)
        assertEquals(IShareModel.idCounter.get(), second.id + 1)
    }
}
