/*
 * Drives the weather card of the breaking news page against a local backend seeded with breaking
 * news and weather samples. Setup saves the api.host property, starts the backend and registers
 * the test on EventBus, so the CategoryChangeEvents the page posts land in changes. Teardown
 * undoes this: it unregisters, destroys every built activity, stops the backend and restores the
 * property. Location tests grant fine location permission and set up the shadow LocationManager
 * before the page opens, so the locate tap sees that state. Every wait idles the main looper,
 * because the paused Robolectric looper runs queued work only when told.
 */
package com.ss.android.application.app.weather

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.backend.BackendServer
import com.ss.android.application.app.event.CategoryChangeEvent
import com.ss.android.application.article.breakingnews.InnerBreakingNewsActivity
import com.ss.android.application.article.local.ChangeCityActivity
import com.ss.android.application.article.video.waitUntil
import com.ss.android.article.master.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The weather card (cell 30) at the top of the breaking news list: forecast, locate, change city, GPS off, no fix. */
@RunWith(RobolectricTestRunner::class)
class WeatherFeedViewHolderTest {
    private lateinit var backend: BackendServer
    /**
     * Holds the api.host value from before the backend started, so teardown can restore it, or
     * clear it when it was unset.
     */
    private var previousHost: String? = null
    /**
     * Every activity controller built in a test, including the city picker, so teardown can take
     * each one through pause, stop and destroy.
     */
    private val controllers = ArrayList<ActivityController<*>>()
    /**
     * Filled by onCategoryChange. The tests use single(), so exactly one event is expected
     * whenever a city change happens.
     */
    private val changes = ArrayList<CategoryChangeEvent>()

    /**
     * With no thread mode given, EventBus calls this on the thread that posts the event.
     */
    @Subscribe
    fun onCategoryChange(event: CategoryChangeEvent) {
        changes.add(event)
    }

    @Before
    fun startBackend() {
        // Read before startForApp, so the value from outside the test is kept.
        previousHost = System.getProperty("api.host")
        backend = BackendServer.startForApp()
        backend.addBreakingNewsSamples()
        backend.addWeatherSamples()
        // From here on, every CategoryChangeEvent posted during the test reaches onCategoryChange.
        EventBus.getDefault().register(this)
    }

    @After
    fun stopBackend() {
        EventBus.getDefault().unregister(this)
        // Destroys each activity, so none outlives its test or keeps the backend busy.
        controllers.forEach { it.pause().stop().destroy() }
        backend.stop()
        // System.setProperty throws on a null value, so an unset property is cleared instead.
        if (previousHost == null) System.clearProperty("api.host") else System.setProperty("api.host", previousHost)
    }

    private fun open(): InnerBreakingNewsActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), InnerBreakingNewsActivity::class.java)
                .putExtra("click_position_title", "Floods").putExtra("group_id", 402L)
        val controller = Robolectric.buildActivity(InnerBreakingNewsActivity::class.java, intent).setup()
        controllers.add(controller)
        val activity = controller.get()
        // The card is bound only after the list and weather have loaded, so the looper is idled
        // until the city name view exists.
        waitUntil("the weather card") { idle(); activity.findViewById<TextView>(R.id.feed_weather_city_name) != null }
        return activity
    }

    /**
     * Runs every main-looper task that is already due, without moving the clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun locationManager() =
            RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * Reads the dialog's platform message view; the !! fails the test if the dialog has none.
     */
    private fun message(dialog: android.app.Dialog) = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun showsTheWeatherAndItsForecastOnATapOnTheTemperature() {
        val activity = open()
        assertEquals("Harbour City", activity.findViewById<TextView>(R.id.feed_weather_city_name)!!.text.toString())
        assertEquals("Sunny", activity.findViewById<TextView>(R.id.weather_description)!!.text.toString())

        // A tap on the temperature shows the WeatherDialogFragment, found by its tag after the
        // looper runs.
        activity.findViewById<View>(R.id.feed_weather_celsius)!!.performClick()
        idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("WeatherDialogFragment") as WeatherDialogFragment
        val rows = dialog.requireView().findViewById<android.widget.LinearLayout>(R.id.weather_forecast_list)
        // The samples give three forecast rows, and the second one reads "13° to 19°".
        assertEquals(3, rows.childCount)
        assertEquals("13° to 19°", rows.getChildAt(1).findViewById<TextView>(R.id.weather_forecast_temperature).text.toString())
    }

    @Test
    fun locatingFindsTheUsersCityAndMovesTheCategoryThere() {
        // Permission, an enabled GPS provider and a simulated fix at 51.5, -0.1 are all in place
        // before the page opens.
        shadowOf(RuntimeEnvironment.getApplication() as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locationManager()).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 51.5; longitude = -0.1; time = System.currentTimeMillis()
        })
        val activity = open()

        activity.findViewById<View>(R.id.gps_icon)!!.performClick()
        // The dialog appears only after the user_location request returns, so the test waits for
        // it; the next line checks that the request was made.
        waitUntil("the change-city dialog") { idle(); ShadowDialog.getLatestDialog() is AlertDialog }
        assertTrue(backend.requests.contains("GET /api/v1/location/user_location/"))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("You seem to be in Riverside, Riverside. Show the weather there?", message(dialog))

        // Accepting posts one event with parameter "2" and name Riverside, and the list then
        // reloads for that city.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("2", changes.single().categoryItem.category_parameter)
        assertEquals("Riverside", changes.single().categoryItem.name)
        waitUntil("the list in Riverside") { idle(); cityShown(activity) == "Riverside" }
    }

    /**
     * Null-safe, so it returns null while the card is not bound and waitUntil keeps polling.
     */
    private fun cityShown(activity: InnerBreakingNewsActivity) =
            activity.findViewById<TextView>(R.id.feed_weather_city_name)?.text?.toString()

    @Test
    fun aCityPickedOnTheChangeCityPageMovesTheListThere() {
        val activity = open()
        activity.findViewById<View>(R.id.change_city_touch_delegate)!!.performClick()
        // Robolectric records a started activity instead of launching it, so the picker is built
        // here from the captured intent and added to controllers for teardown.
        val intent = shadowOf(activity).nextStartedActivity
        val picker = Robolectric.buildActivity(ChangeCityActivity::class.java, intent).setup().also { controllers.add(it) }.get()
        val list = picker.findViewById<ViewGroup>(R.id.city_pick_list)!!
        // The samples give three cities.
        waitUntil("the cities") { idle(); list.childCount == 3 }

        // The check runs right after setText with no idle, so the filter is applied as the text
        // changes: "town" leaves only Hill Town.
        picker.findViewById<EditText>(R.id.city_pick_search)!!.setText("town")
        assertEquals(1, list.childCount)
        assertEquals("Hill Town", (list.getChildAt(0) as TextView).text.toString())
        // Picking a city finishes the picker and posts one event with category "544" and parameter
        // "3". The card then shows Hill Town at 12°.
        list.getChildAt(0).performClick()
        assertTrue(picker.isFinishing)
        assertEquals("544", changes.single().categoryItem.category)
        assertEquals("3", changes.single().categoryItem.category_parameter)
        waitUntil("the list in Hill Town") { idle(); cityShown(activity) == "Hill Town" }
        assertEquals("12°", activity.findViewById<TextView>(R.id.feed_weather_celsius)!!.text.toString())
    }

    @Test
    fun aPositionInTheCardsCityIsFoundThereAndTheCategoryStays() {
        shadowOf(RuntimeEnvironment.getApplication() as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locationManager()).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            // This position lies in the card's own city, so the dialog only says so and its
            // neutral button closes it.
            latitude = 51.46; longitude = -2.6; time = System.currentTimeMillis()
        })
        val activity = open()

        activity.findViewById<View>(R.id.gps_icon)!!.performClick()
        waitUntil("the already-positioned dialog") { idle(); ShadowDialog.getLatestDialog() is AlertDialog }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("You are in Harbour City, Harbour City, the city shown.", message(dialog))
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        idle()
        // Staying in the shown city posts no category change.
        assertTrue(changes.isEmpty())
    }

    @Test
    fun withoutAFixWithinTenSecondsLocatingGivesUp() {
        // Both providers are enabled but no fix is simulated, so the locate request never gets a
        // position.
        shadowOf(RuntimeEnvironment.getApplication() as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        val activity = open()

        activity.findViewById<View>(R.id.gps_icon)!!.performClick()
        idle()
        // gps_cpv stays visible while locating is in progress.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.gps_cpv)!!.visibility)

        // Still searching at 10.4 s after the tap; at 10.6 s it has given up. The limit therefore
        // falls between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10_400))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.gps_cpv)!!.visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        // Giving up shows a toast, brings the GPS icon back and hides gps_cpv.
        assertEquals("Could not find where you are. Try again later.", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.gps_icon)!!.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.gps_cpv)!!.visibility)
        // Without a position the backend is never asked for user_location.
        assertTrue(backend.requests.none { it.contains("user_location") })
    }

    @Test
    fun withGpsOffLocatingAsksToTurnItOnAndOpensTheLocationSettings() {
        shadowOf(RuntimeEnvironment.getApplication() as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // With GPS off, a tap asks the user to turn location on instead of searching.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        val activity = open()

        activity.findViewById<View>(R.id.gps_icon)!!.performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Location is off. Turn it on to find your city?", message(dialog))

        // Accepting opens the system location settings, and the GPS icon stays visible because no
        // search has started.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.gps_icon)!!.visibility)
    }
}
