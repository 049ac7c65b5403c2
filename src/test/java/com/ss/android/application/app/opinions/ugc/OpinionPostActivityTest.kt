/*
 * Exercises the opinion post editor against a local backend and the account server. The cases are
 * a text post with a hashtag, an image post, a repost, the post button's enabling rules, a failed
 * post and a post without an account. setUp and tearDown both wipe the stored account, so each
 * test starts signed out; tests that post call signIn first, which also points api.host at the
 * backend. Results are checked on the backend's recorded opinions, on toasts, and on whether the
 * editor finishes.
 */
package com.ss.android.application.app.opinions.ugc

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.backend.BackendServer
import com.bytedance.mediachooser.album.AlbumHelper
import com.ss.android.application.app.core.SpipeData
import com.ss.android.application.app.opinions.ugc.mediachoose.OpinionMediaChooseActivity
import com.ss.android.application.social.MileVikSignInActivity
import com.ss.android.application.social.account.AccountApiServer
import com.ss.android.application.social.account.AccountApiServer.waitFor
import com.ss.android.article.master.R
import com.ss.android.framework.statistic.params.EventParamHelper
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OpinionPostActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var backend: BackendServer

    @Before
    fun setUp() {
        AccountApiServer.reset()
        // Clears the account state after resetting the account server, so no sign-in from an
        // earlier test survives.
        resetAccount()
        // The backend starts without api.host being set; signIn or the test itself sets it.
        backend = BackendServer.start()
    }

    @After
    fun tearDown() {
        backend.stop()
        resetAccount()
        // Cleared rather than restored, so api.host is unset after every test here.
        System.clearProperty("api.host")
    }

    private fun resetAccount() {
        // The stored account settings are cleared first, so the instance made after the singleton
        // is nulled on the next line finds no account in them.
        app.getSharedPreferences("com.ss.spipe_setting", Context.MODE_PRIVATE).edit().clear().commit()
        // Reflection sets the private static field to null, so the next SpipeData.getInstance()
        // makes a fresh instance.
        SpipeData::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    }

    /** Signs in through the account API (the test account server), then points the app at the backend. */
    private fun signIn() {
        AccountApiServer.replies["/passport/user/login/"] =
            """{"message":"success","data":{"user_id":42,"name":"Ann","mobile":"+15550100"}}"""
        val spipe = SpipeData.getInstance()
        spipe.login(app, EventParamHelper("test"), "mobile", null, null, "+15550100", "1234", null, 4, null)
        // The test polls until the account reports that it is signed in before going on.
        waitFor { spipe.isLoggedIn() }
        System.setProperty("api.host", backend.baseUrl)
        // Resuming a page refreshes the account from the backend, which knows the session.
        backend.keepSession(42, "Ann")
    }

    private fun open(): OpinionPostActivity =
        Robolectric.buildActivity(OpinionPostActivity::class.java).setup().get()

    private fun OpinionPostActivity.type(text: String) =
        findViewById<TextView>(R.id.opinion_post_edit_text)!!.setText(text)

    private fun OpinionPostActivity.postButton() = findViewById<View>(R.id.opinion_post_btn)!!

    @Test
    fun textPostWithAHashtagCreatesTheHashtagPostsAndCloses() {
        signIn()
        val activity = open()
        // The '#' sits at index 6 of "Hello #goal", which is the span start checked below.
        activity.type("Hello #goal")
        activity.postButton().performClick()

        waitFor { activity.isFinishing }
        // single() also checks that exactly one opinion was published.
        val opinion = backend.opinions.single()
        assertEquals("Hello #goal", opinion.content)
        val span = JSONArray(opinion.richContents).getJSONObject(0)
        // The span is of type 2 and starts at the hashtag. Its extra_id is the id the backend gave
        // hashtag "goal", so the hashtag existed on the backend by the time the post was sent.
        assertEquals(2, span.getInt("type"))
        assertEquals(6, span.getInt("start"))
        assertEquals(backend.hashtags["goal"], span.getLong("extra_id"))
        assertEquals(app.getString(R.string.opinion_repost_success), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun imagePostUploadsThePictureThenPublishesIt() {
        signIn()
        // The picture to post is a small file in the app's cache directory; its bytes are compared
        // with the upload later.
        val picture = File(app.cacheDir, "photo.jpg").apply { writeBytes(byteArrayOf(1, 2, 3, 4, 5)) }
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val activity = open()

        activity.findViewById<View>(R.id.opinion_post_image_btn)!!.performClick()
        // The chooser is started for a result, but it never runs: the test hands the editor a
        // result intent itself.
        val chooser = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(OpinionMediaChooseActivity::class.java.name, chooser.component!!.className)
        // One 640 by 480 ImageInfo with the file's path, sent back under the key the editor reads
        // its picked media from.
        val picked = arrayListOf<AlbumHelper.MediaInfo>(AlbumHelper.ImageInfo(picture.path, "image/jpeg", 640, 480))
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra("select_media_list_bundle", picked))
        // A picture alone may be posted: no text is needed.
        assertTrue(activity.postButton().isEnabled)
        // The editor's buttons take one tap a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        activity.postButton().performClick()

        waitFor { backend.opinions.isNotEmpty() }
        val opinion = backend.opinions.single()
        // With no text typed, the published content is the empty string.
        assertEquals("", opinion.content)
        // The upload, fetched back by the opinion's single image URI, holds the file's bytes.
        assertArrayEquals(picture.readBytes(), backend.getMedia(opinion.imageUris.single()))
        // The editor closes after the post is published.
        waitFor { activity.isFinishing }
    }

    @Test
    fun repostSendsTheRepostedGroupWithDefaultTextWhenBlank() {
        signIn()
        // Entering from "channel_repost", with repost data for group 55 and empty content, opens
        // the editor as a repost.
        val intent = Intent(app, OpinionPostActivity::class.java)
            .putExtra("enter_from", "channel_repost")
            .putExtra("bundle_opinion_repost_data", """{"group_id":55,"item_id":56,"content":""}""")
        val activity = Robolectric.buildActivity(OpinionPostActivity::class.java, intent).setup().get()
        // As a repost, the post button shows the repost label.
        assertEquals(app.getString(R.string.opinion_share_repost_btn), (activity.postButton() as TextView).text.toString())
        activity.postButton().performClick()

        waitFor { activity.isFinishing }
        val opinion = backend.opinions.single()
        assertEquals(55L, opinion.repostGroupId)
        // The blank repost content is replaced by the default repost text from resources.
        assertEquals(app.getString(R.string.opinion_repost_text_default), opinion.content)
    }

    @Test
    fun postButtonFollowsTheTextRules() {
        // There is no signIn here: the button's state depends only on the text.
        val activity = open()
        val count = activity.findViewById<TextView>(R.id.opinion_post_text_count)!!
        assertFalse("empty", activity.postButton().isEnabled)

        // Spaces alone count as blank.
        activity.type("   ")
        assertFalse("blank", activity.postButton().isEnabled)

        // The limit is 280; the count shows from 50 characters left.
        activity.type("a".repeat(229))
        assertTrue(activity.postButton().isEnabled)
        // 229 characters leave 51, one more than the count's threshold, so the count stays hidden.
        assertEquals(View.GONE, count.visibility)
        activity.type("a".repeat(230))
        assertEquals(View.VISIBLE, count.visibility)
        // 230 characters leave exactly 50, the first value shown.
        assertEquals("50", count.text.toString())

        activity.type("a".repeat(281))
        // 281 characters are one over the limit, shown as -1, and the button turns off.
        assertEquals("-1", count.text.toString())
        assertFalse("too long", activity.postButton().isEnabled)
    }

    @Test
    fun failedPostShowsTheErrorAndKeepsTheEditor() {
        signIn()
        // The backend stops while api.host still points at it, so the post request fails.
        backend.stop()
        val activity = open()
        activity.type("Hello")
        activity.postButton().performClick()

        waitFor { ShadowToast.getTextOfLatestToast() != null }
        // The general post error toast is shown.
        assertEquals(app.getString(R.string.opinion_ugc_error_tip_post_others), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        // The button is enabled again after the failure, so the same text can be sent again.
        assertTrue("can be tried again", activity.postButton().isEnabled)
    }

    @Test
    fun postingWithoutAnAccountAsksToSignInAndSendsNothing() {
        // The host is set but there is no signIn, so the account stays signed out.
        System.setProperty("api.host", backend.baseUrl)
        val activity = open()
        activity.type("Hello")
        activity.postButton().performClick()

        // The tap starts the sign-in screen instead of posting.
        assertEquals(MileVikSignInActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(backend.opinions.isEmpty())
        // No toast appears at all, not even an error.
        assertNull(ShadowToast.getTextOfLatestToast())
    }
}
