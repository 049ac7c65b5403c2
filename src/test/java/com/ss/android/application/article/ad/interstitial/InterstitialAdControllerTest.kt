/*
 * Shows an interstitial through InterstitialAdController and checks what happens to the model. The
 * loader's ad is stored on it, marked shown and passed to the callback's listener, and the label
 * is cleared. A dismiss then marks the model inactive.
 */
package com.ss.android.application.article.ad.interstitial

import com.bytedance.ad.symphony.ad.model.SymphonyAd
import com.ss.android.application.article.ad.manager.AdManager
import com.ss.android.application.article.ad.model.ad.AdModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class InterstitialAdControllerTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun showsTheLoadersAdWithTheCallbacksListenerAndDismissMarksItInactive() {
        // The AdManager singleton is initialised before showAd, which loads the ad through it.
        AdManager.getInstance(app).init()
        val model = AdModel("interstitial_ad").apply { setLabel("splash") }
        val heard = ArrayList<SymphonyAd>()
        val controller = InterstitialAdController(app)

        // The listener from the callback records each ad it hears, so the test can tell that
        // exactly the shown ad was passed on.
        controller.showAd(model, object : AdCallback {
            override fun getAdListener() = SymphonyAd.AdListener { heard.add(it) }
        })

        val ad = model.symphonyAd as SymphonyAd
        assertEquals("interstitial_ad", ad.placement)
        assertTrue(ad.isShown)
        assertEquals(listOf(ad), heard)
        // Showing the ad sets the model's "splash" label to an empty string.
        assertEquals("", model.label)
        controller.dismissAd()
        assertFalse(model.isActive)
        // A second dismiss has no ad left to end.
        controller.dismissAd()
    }
}
