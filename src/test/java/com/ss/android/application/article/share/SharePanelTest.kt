/*
 * Checks that the share button of an opinion's detail page opens ShareActionDialog with its five
 * channel entries shown, and that the panel's Cancel button closes the dialog. The opinion is
 * served by a BackendRule backend, and the test waits until its author name appears before
 * tapping.
 */
package com.ss.android.application.article.share

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.backend.BackendServer
import com.ss.android.application.app.opinions.detail.OpinionDetailActivity
import com.ss.android.application.article.video.BackendRule
import com.ss.android.application.article.video.waitUntil
import com.ss.android.article.master.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SharePanelTest {
    @get:Rule
    val rule = BackendRule()

    private fun openOpinion(): OpinionDetailActivity {
        rule.backend.addArticle(BackendServer.FeedArticle(501, "opinion", "Best pitch in town?", "Kim", 1_700_000_100L))
        val intent = Intent(RuntimeEnvironment.getApplication(), OpinionDetailActivity::class.java)
            .putExtra("group_id", 501L).putExtra("item_id", 501L)
        val activity = Robolectric.buildActivity(OpinionDetailActivity::class.java, intent).setup().get()
        // Waits for the header to show "Kim", the author of article 501, so the toolbar acts on a
        // loaded opinion.
        waitUntil("the opinion") {
            activity.findViewById<TextView>(R.id.opinion_head_source_name)?.text?.toString() == "Kim"
        }
        return activity
    }

    @Test
    fun theShareButtonOfAnOpinionShowsThePanelOfItsChannels() {
        val activity = openOpinion()
        activity.findViewById<View>(R.id.detail_toolbar_share)!!.performClick()

        val dialog = ShadowDialog.getLatestDialog() as ShareActionDialog
        assertTrue(dialog.isShowing)
        val panel = dialog.window!!.decorView
        // WhatsApp, WhatsApp status, apk, Xender and the more entry must all be visible on screen,
        // not just present in the layout.
        for (id in listOf(R.id.share_item_whatsapp, R.id.share_item_whatsapp_status, R.id.share_item_apk,
                R.id.share_item_xender, R.id.share_item_more)) {
            assertTrue(panel.findViewById<View>(id).isShown)
        }
        // The bottom button is labelled "Cancel", and tapping it dismisses the panel.
        val cancel = panel.findViewById<TextView>(R.id.action_dialog_bottom_button)
        assertEquals("Cancel", cancel.text.toString())
        cancel.performClick()
        assertFalse(dialog.isShowing)
    }
}
