package com.ss.android.application.article.nearby

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import app.backend.BackendServer
import com.ss.android.application.article.video.BackendRule
import com.ss.android.application.app.mainpage.BottomTabMainActivity
import com.ss.android.application.app.mainpage.CategoryTabManager
import com.ss.android.application.app.mainpage.StoriesCategoryPage
import com.ss.android.application.article.category.CategoryItem
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.nearby.poi.PoiManager
import com.ss.android.article.master.R
import com.ss.android.buzz.PoiItem
import com.ss.android.utils.GsonProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NearbyFragmentTest {
    private val storiesCategories = CategoryTabManager.getCategories(7).values.toList()
    @get:Rule
    val rule = BackendRule()
    private val backend get() = rule.backend

    @Before
    fun startBackend() {
        backend.addPlace(BackendServer.Place("old_town", "Old Town", 52.52, 13.40))
        backend.addPlace(BackendServer.Place("harbour", "Harbour", 53.55, 9.99))
        backend.addArticleAt(BackendServer.FeedArticle(601, "546", "Market opens in Old Town", "City news", 1_700_000_300L), "old_town")
        backend.addArticleAt(BackendServer.FeedArticle(602, "546", "Ferry times change", "Port news", 1_700_000_200L), "harbour")
    }

    @After
    fun stopBackend() {
        CategoryTabManager.setCategories(7, storiesCategories)
    }

    private fun waitFor(done: () -> Boolean) = rule.waitFor(done)

    /**
     * Opens the main page on the Nearby category with no place known. The device keeps a place
     * from before, so PoiManager starts without a lookup; it is then cleared.
     */
    private fun openNearbyPage(): NearbyFragment {
        RuntimeEnvironment.getApplication().getSharedPreferences("tb_poi", Context.MODE_PRIVATE).edit()
            .putString("current_poi", "{\"id\":\"harbour\"}").commit()
        PoiManager.updatePoi(null, true)
        CategoryTabManager.setCategories(7, listOf(CategoryItem("546", "Nearby").apply { default_add = true }))
        val activity = Robolectric.buildActivity(BottomTabMainActivity::class.java).setup().get()
        return (activity.getCurrentTabFragment() as StoriesCategoryPage).getCurrentFragment() as NearbyFragment
    }

    private fun NearbyFragment.cells() =
        (requireView().findViewById<RecyclerView>(R.id.article_list)!!.adapter as ArticleListAdapter).dataList

    @Test
    fun theNearbyPageShowsItsPlaceholderUntilAPlaceIsPickedThenThatPlacesFeed() {
        val page = openNearbyPage()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(9527), page.cells().map { it.cellType })

        val oldTown = GsonProvider.getGson().fromJson("{\"id\":\"old_town\"}", PoiItem::class.java)
        PoiManager.updatePoi(oldTown, true)
        waitFor { page.cells().any { it.article != null } }
        assertEquals(listOf("Market opens in Old Town"), page.cells().map { it.article?.mTitle })
    }

    @Test
    fun aPullWithALocationFindsTheNearestPlaceAndShowsItsFeed() {
        val page = openNearbyPage()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val location = Location(LocationManager.GPS_PROVIDER).apply { latitude = 53.50; longitude = 10.01 }
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .setLastKnownLocation(LocationManager.GPS_PROVIDER, location)
        page.onRefresh()
        waitFor { page.cells().any { it.article != null } }
        assertEquals("harbour", PoiManager.getCurrentPoi()!!.id)
        assertEquals(listOf("Ferry times change"), page.cells().map { it.article?.mTitle })
    }
}
