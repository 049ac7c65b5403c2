/*
 * Robolectric tests of the sign-in page's banner, reached from the main page's me tab, with a
 * local backend serving the picture. Each test sets the three banner settings, opens the page and
 * checks the banner's visibility and drawable, its show and click events and the backend's
 * requests. The banner is switched off after each test.
 */
package app.banner

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import app.backend.BackendServer
import com.ss.android.application.app.core.AppSettings
import com.ss.android.application.app.core.SpipeData
import com.ss.android.application.app.mainpage.BottomTabMainActivity
import com.ss.android.application.article.video.BackendRule
import com.ss.android.application.article.video.waitUntil
import com.ss.android.application.social.MileVikSignInActivity
import com.ss.android.article.master.R
import com.ss.android.framework.statistic.event.EventReporter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The banner of the sign-in panel: the server's picture when the settings turn it on with both links. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SignInBannerTest {
    @get:Rule
    val rule = BackendRule()

    private val app = RuntimeEnvironment.getApplication()
    private val settings = AppSettings.getInstance()
    private val link = "snssdk1342://milevik/profile?user_id=42"

    @Before
    fun signedOut() {
        // Clears the stored preferences and, by reflection, nulls the static sInstance field, so
        // no state from an earlier test carries over.
        app.getSharedPreferences("com.ss.spipe_setting", Context.MODE_PRIVATE).edit().clear().commit()
        SpipeData::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    }

    @After
    fun bannerOff() {
        setBanner(false, "", "")
    }

    private fun setBanner(enabled: Boolean, image: String, link: String) {
        settings.meTabBannerEnabled.value = enabled
        settings.meTabBannerImageUrl.value = image
        settings.meTabBannerLinkUrl.value = link
    }

    /**
     * Taps the me tab and then its sign-in entry on a fully set-up main page, then builds the
     * sign-in page from the intent that the main page started.
     */
    private fun openFromMeTab(): MileVikSignInActivity {
        val main = Robolectric.buildActivity(BottomTabMainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.bottom_tab_me)!!.performClick()
        main.findViewById<View>(R.id.me_tab_sign_in)!!.performClick()
        return Robolectric.buildActivity(MileVikSignInActivity::class.java,
            shadowOf(main).nextStartedActivity).setup().get()
    }

    /**
     * Tests compare counts before and after an action, since events from earlier actions may still
     * be listed.
     */
    private fun events(name: String) = EventReporter.recentEvents().count { it.first == name }

    @Test
    fun theServersPictureShowsAndATapOpensTheLink() {
        setBanner(true, rule.backend.imageUrl("me_tab_banner"), link)
        val shows = events("me_tab_banner_show")
        val activity = openFromMeTab()

        val banner = activity.findViewById<ImageView>(R.id.banner_pic)!!
        // The picture loads asynchronously, so the test waits until the view holds a bitmap before
        // checking it.
        waitUntil("the banner picture") { banner.drawable is BitmapDrawable }
        assertEquals(View.VISIBLE, banner.visibility)
        val bitmap = (banner.drawable as BitmapDrawable).bitmap
        // The centre pixel must match the colour the backend paints into this image, which shows
        // the drawable is the server's picture.
        assertEquals(BackendServer.imageColor("me_tab_banner"), bitmap.getPixel(bitmap.width / 2, bitmap.height / 2))
        assertEquals(shows + 1, events("me_tab_banner_show"))

        val clicks = events("me_tab_banner_click")
        banner.performClick()
        assertEquals(Uri.parse(link), shadowOf(activity).nextStartedActivity.data)
        assertEquals(clicks + 1, events("me_tab_banner_click"))
    }

    @Test
    fun withoutALinkOrWhenOffTheBannerIsGone() {
        // An empty link hides the banner even though it is enabled and has an image.
        setBanner(true, rule.backend.imageUrl("me_tab_banner"), "")
        val noLink = openFromMeTab().findViewById<View>(R.id.banner_pic)!!
        assertEquals(View.GONE, noLink.visibility)

        setBanner(false, rule.backend.imageUrl("me_tab_banner"), link)
        val off = openFromMeTab().findViewById<ImageView>(R.id.banner_pic)!!
        // The sleep and the looper idle give any picture load time to finish, so the missing
        // drawable and the absent image request checked below mean something.
        Thread.sleep(500)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(View.GONE, off.visibility)
        assertNull(off.drawable)
        assertFalse(rule.backend.requests.contains("GET /image/me_tab_banner.png"))
    }
}
