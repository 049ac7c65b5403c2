/*
 * Tests the media chooser as the post editor opens it, with a sample media store registered as the
 * "media" content provider and read permission granted. Each test taps an image or video button on
 * a fresh editor, builds the chooser from the intent the editor started, and idles the main looper
 * so the grid is filled before cells are read. Cells are taken by child index from the grid, with
 * the camera cell first. Results go back to the editor by hand through the shadow activity.
 */
package com.ss.android.application.app.opinions.ugc.mediachoose

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.device.SampleMediaStore
import com.bytedance.mediachooser.album.AlbumHelper
import com.ss.android.application.app.opinions.ugc.OpinionPostActivity
import com.ss.android.article.master.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OpinionMediaChooseActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A new editor is built for each test; the chooser's intent comes from tapping its buttons.
     */
    private lateinit var editor: OpinionPostActivity

    @Before
    fun setUp() {
        // The device's media store: three pictures, a 15 s video and a 10 min one.
        Robolectric.setupContentProvider(SampleMediaStore::class.java, "media")
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        editor = Robolectric.buildActivity(OpinionPostActivity::class.java).setup().get()
    }

    /** Taps the editor's image or video button and opens the chooser it starts. */
    private fun openChooser(button: Int): Activity {
        editor.findViewById<View>(button)!!.performClick()
        // peek leaves the request queued, so a test can still take it with
        // nextStartedActivityForResult to deliver the chooser's result.
        val intent = shadowOf(editor).peekNextStartedActivityForResult().intent
        assertEquals(OpinionMediaChooseActivity::class.java.name, intent.component!!.className)
        // Robolectric records started activities but does not run them, so the chooser is built
        // from the recorded intent.
        val chooser = Robolectric.buildActivity(OpinionMediaChooseActivity::class.java, intent).setup().get()
        idle()
        return chooser
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The grid's cell at [position]: 0 is the camera cell, then the media. */
    private fun Activity.cell(position: Int): ViewGroup =
        findViewById<RecyclerView>(R.id.opinion_media_choose_grid)!!.getChildAt(position) as ViewGroup

    private fun Activity.done() = findViewById<TextView>(R.id.complete_btn)!!

    @Test
    fun imageButtonOpensTheChooserAndDoneHandsThePickToTheEditor() {
        val chooser = openChooser(R.id.opinion_post_image_btn)
        // With nothing picked, Done is off and shows no count.
        assertFalse(chooser.done().isEnabled)
        assertEquals("Done", chooser.done().text.toString())
        assertEquals(app.getString(R.string.permission_take_a_photo),
            chooser.cell(0).findViewById<TextView>(R.id.txt_hint).text.toString())
        // The camera cell's cover stays hidden while more media may still be picked.
        assertEquals(View.GONE, chooser.cell(0).findViewById<View>(R.id.fore_view).visibility)

        chooser.cell(1).performClick()
        idle()
        assertTrue(chooser.done().isEnabled)
        assertEquals("Done (1)", chooser.done().text.toString())
        // The badge shows the pick's order number.
        assertEquals("1", chooser.cell(1).findViewById<TextView>(R.id.media_grid_select).text.toString())

        chooser.done().performClick()
        assertTrue(chooser.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).resultCode)
        // Takes the request openChooser left queued and hands the chooser's result intent back to
        // the editor.
        val request = shadowOf(editor).nextStartedActivityForResult.intent
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, shadowOf(chooser).resultIntent)
        val picked = editor.findViewById<RecyclerView>(R.id.opinion_media_choose_list_view)!!
        idle()
        // The editor's list of picked media holds the one picture.
        assertEquals(1, picked.adapter!!.itemCount)
    }

    @Test
    fun cancelClosesTheChooserWithoutAPick() {
        val chooser = openChooser(R.id.opinion_post_image_btn)
        chooser.cell(1).performClick()
        idle()
        chooser.findViewById<View>(R.id.cancel_img)!!.performClick()
        assertTrue(chooser.isFinishing)
        // Cancel finishes with RESULT_CANCELED even though a cell was picked.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(chooser).resultCode)
    }

    @Test
    fun videoCellsShowTheirLengthAndATooLongOneSaysWhy() {
        val chooser = openChooser(R.id.opinion_post_video_btn)
        val short = chooser.cell(1)
        val long = chooser.cell(2)
        // Lengths show as minutes and two-digit seconds: 15 s as 0:15, 600 s as 10:00.
        assertEquals("0:15", short.findViewById<TextView>(R.id.media_grid_info).text.toString())
        assertEquals(View.GONE, short.findViewById<View>(R.id.media_grid_over_option).visibility)
        assertEquals("10:00", long.findViewById<TextView>(R.id.media_grid_info).text.toString())
        // The editor allows videos of 3 s to 5 min.
        val cover = long.findViewById<View>(R.id.media_grid_over_option)
        // A cover over the too-long video keeps it from being picked, and tapping the cover
        // explains the limit.
        assertEquals(View.VISIBLE, cover.visibility)
        cover.performClick()
        assertEquals(app.getString(R.string.video_too_long, "5:00"), ShadowToast.getTextOfLatestToast())
        // The long video was not picked.
        assertFalse(chooser.done().isEnabled)
    }

    @Test
    fun aFullSelectionCoversTheCameraCell() {
        // The editor takes one video.
        val chooser = openChooser(R.id.opinion_post_video_btn)
        // Picking the short video fills the one-video limit.
        chooser.cell(1).performClick()
        idle()
        val cover = chooser.cell(0).findViewById<View>(R.id.fore_view)
        // Once the selection is full, the camera cell is covered too.
        assertEquals(View.VISIBLE, cover.visibility)
        cover.performClick()
        // The toast names the limit of 1, and the pick stays as it was.
        assertEquals(app.getString(R.string.ugc_template_image_num_max, 1), ShadowToast.getTextOfLatestToast())
        assertEquals("Done (1)", chooser.done().text.toString())
    }

    @Test
    fun theAlbumListShowsOneAlbumsMedia() {
        val chooser = openChooser(R.id.opinion_post_image_btn)
        chooser.findViewById<View>(R.id.album_click_layout)!!.performClick()
        idle()
        val albums = chooser.findViewById<RecyclerView>(R.id.media_chooser_album_list)!!
        assertEquals(View.VISIBLE, albums.visibility)
        // The album list shows one text row per album, in this order.
        assertEquals(listOf("All photos", "Camera", "Screenshots"),
            (0 until albums.childCount).map { (albums.getChildAt(it) as TextView).text.toString() })

        // Picks the third album, Screenshots.
        albums.getChildAt(2).performClick()
        idle()
        // Choosing an album hides the list and puts the album's name in the title.
        assertEquals(View.GONE, albums.visibility)
        assertEquals("Screenshots", chooser.findViewById<TextView>(R.id.album_title)!!.text.toString())
        // The camera cell and the one screenshot.
        assertEquals(2, chooser.findViewById<RecyclerView>(R.id.opinion_media_choose_grid)!!.adapter!!.itemCount)
    }
}
