package com.ss.android.application.article.nearby

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.core.init.flutter.FlutterRouteRegistry
import com.ss.android.application.app.mainpage.BottomTabMainActivity
import com.ss.android.application.app.mainpage.StoriesCategoryPage
import com.ss.android.application.app.opinions.instream.InnerOpinionActivity
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.nearby.poi.PoiManager
import com.ss.android.application.article.video.BackendRule
import com.ss.android.article.master.R
import com.ss.android.buzz.PoiItem
import com.ss.android.utils.GsonProvider
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NearbyFragmentTest {
    @get:Rule
    val rule = BackendRule()
    private val backend get() = rule.backend

    private fun NearbyFragment.list() = requireView().findViewById<RecyclerView>(R.id.article_list)!!
    private fun NearbyFragment.cells() = (list().adapter as ArticleListAdapter).dataList
    private fun NearbyFragment.titles() = cells().map { it.article?.mTitle }
    private fun NearbyFragment.headerTitle() = requireView().findViewById<TextView>(R.id.nearby_channel_header_title)!!.text.toString()

    /**
     * Main screen -> Stories strip -> "Nearby" (category 546): without a location or a place the
     * page shows its placeholder; a pull with a location fetches the nearest place, whose feed
     * (poi_id) and header show; a nav icon opens the inner list; the location search's result
     * becomes the place.
     */
    @Test
    fun nearbyTabShowsThePlaceFeedWithItsHeader() {
        backend.addNearbySamples()
        PoiManager.updatePoi(null, true)
        val activity = Robolectric.buildActivity(BottomTabMainActivity::class.java).setup().get()
        val stories = activity.getCurrentTabFragment() as StoriesCategoryPage
        activity.findViewById<TextView>(R.id.category_tab_3)!!.performClick()
        val page = stories.currentFragment as NearbyFragment
        rule.waitFor { page.headerTitle() == "Location unavailable Edit" }
        assertEquals(listOf(9527), page.cells().map { it.cellType })

        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLastKnownLocation(
            LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply { latitude = 53.50; longitude = 10.01 })
        page.onRefresh()
        rule.waitFor { page.titles() == listOf("Ferry times change") }
        assertEquals("harbour", PoiManager.getCurrentPoi()!!.id)

        // The header: the place and its nav icons; an icon opens the inner list.
        val icons = page.requireView().findViewById<RecyclerView>(R.id.nearby_channel_header_list)!!
        rule.waitFor { page.headerTitle() == "Harbour Edit" && icons.childCount == 1 }
        icons.getChildAt(0).performClick()
        assertEquals(InnerOpinionActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // The title opens the location search (a Flutter page); the place it hands back is the place.
        page.requireView().findViewById<TextView>(R.id.nearby_channel_header_title)!!.performClick()
        FlutterRouteRegistry.callbacks["/LocationSearchPage"]!!
            .onResult(mapOf("poi" to "{\"id\":\"old_town\",\"name\":\"Old Town\",\"category_parameter\":\"old_town\"}"))
        rule.waitFor { page.titles() == listOf("Market opens in Old Town") }
        assertEquals("Old Town Edit", page.headerTitle())
        assertEquals("old_town", PoiManager.getCurrentPoi()!!.id)
    }

    /** The place is found while the page's first load is out: the place's feed replaces that load, and its posts show. */
    @Test
    fun aPlaceFoundWhileTheFirstLoadIsOutShowsItsPosts() {
        backend.addNearbySamples()
        PoiManager.updatePoi(null, true)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLastKnownLocation(
            LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply { latitude = 53.50; longitude = 10.01 })
        val activity = Robolectric.buildActivity(BottomTabMainActivity::class.java).setup().get()
        activity.findViewById<TextView>(R.id.category_tab_3)!!.performClick()
        val page = (activity.getCurrentTabFragment() as StoriesCategoryPage).currentFragment as NearbyFragment

        PoiManager.updatePoi(GsonProvider.getGson().fromJson("{\"id\":\"harbour\",\"name\":\"Harbour\"}", PoiItem::class.java), false)
        rule.waitFor { page.titles() == listOf("Ferry times change") }
    }
}
