/*
 * Drives the source detail page against BackendServer seeded with the subscribe samples: the page
 * lists a source's articles, its follow button switches the follow on the server and in
 * SubscribeManager, a follow marks the categories for a refresh once the page stops, and a source
 * with no id closes the page. Every page opened through open() is recorded so stopBackend can tear
 * it down before the server stops.
 */
package com.ss.android.application.article.subscribe

import com.ss.android.application.article.video.waitUntil
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.backend.BackendServer
import com.ss.android.application.article.category.CategoryManager
import com.ss.android.article.base.R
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

@RunWith(RobolectricTestRunner::class)
class SubscribeSourceDetailActivityTest {
    private lateinit var backend: BackendServer
    private var previousHost: String? = null
    private val controllers = ArrayList<ActivityController<SubscribeSourceDetailActivity>>()

    @Before
    fun startBackend() {
        // Read before the server starts and put back in stopBackend, so an api.host set for this
        // test does not reach later tests.
        previousHost = System.getProperty("api.host")
        backend = BackendServer.startForApp()
        backend.addSubscribeSamples()
    }

    @After
    fun stopBackend() {
        // Pages already destroyed are skipped; pages a test only stopped still get destroyed here.
        controllers.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        backend.stop()
        // System.setProperty rejects a null value, so an absent original is cleared instead.
        if (previousHost == null) System.clearProperty("api.host") else System.setProperty("api.host", previousHost)
    }

    /**
     * setup() takes the page through create, start, resume and visible before the test sees it.
     */
    private fun open(data: String, category: String = "source_7001"): ActivityController<SubscribeSourceDetailActivity> {
        val intent = Intent(RuntimeEnvironment.getApplication(), SubscribeSourceDetailActivity::class.java)
            .putExtra("category", category).putExtra("data", data)
        val controller = Robolectric.buildActivity(SubscribeSourceDetailActivity::class.java, intent).setup()
        controllers.add(controller)
        return controller
    }

    /**
     * Page data for a source whose category_parameter carries the id as a string.
     */
    private fun source(id: Long) = """{"category_parameter":"$id","title":"Source $id","description":"About $id"}"""

    /**
     * Every TextView's text under a view, depth first, so a test can look for a row's text without
     * knowing the layout.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun followTogglesTheSourceOnTheServerAndListsItsArticles() {
        val activity = open(source(7001)).get()
        waitUntil("the source's articles") { texts(activity.window.decorView).contains("City Sports Desk: story 1") }
        val follow = activity.findViewById<TextView>(R.id.follow_btn)
        assertEquals("Follow", follow.text.toString())

        follow.performClick()
        // Also waits for the button to be enabled again, so its text is read only once the request
        // has finished.
        waitUntil("the follow") { backend.isFollowing(7001) && follow.isEnabled }
        assertEquals("Following", follow.text.toString())
        assertTrue(SubscribeManager.getInstance().isSubscribed(7001))

        follow.performClick()
        waitUntil("the unfollow") { !backend.isFollowing(7001) && follow.isEnabled }
        assertEquals("Follow", follow.text.toString())
    }

    @Test
    fun leavingAfterAFollowAsksForTheCategoriesAgain() {
        val controller = open(source(7002), "source_7002")
        val follow = controller.get().findViewById<TextView>(R.id.follow_btn)
        follow.performClick()
        waitUntil("the follow") { backend.isFollowing(7002) && follow.isEnabled }
        // Cleared here so the check below sees only the flag set by leaving the page.
        CategoryManager.getInstance(controller.get()).setNeedRefresh(false)

        controller.get().finish()
        controller.pause().stop()

        assertTrue(CategoryManager.getInstance(controller.get()).isNeedRefresh)
    }

    @Test
    fun aSourceWithoutAnIdClosesThePage() {
        val activity = open("""{"title":"No id"}""").get()
        assertTrue(activity.isFinishing)
    }
}
