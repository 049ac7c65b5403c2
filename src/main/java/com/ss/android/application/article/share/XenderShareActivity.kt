package com.ss.android.application.article.share

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ss.android.application.social.impl.BuzzXenderShareActionImpl
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.share.IShareSummary
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * The screen a Xender share (action value 29) runs in: it hosts the Xender share action
 * (BuzzXenderShareActionImpl), which saves the item's picture, or downloads its video, and hands
 * the file to the app's activity handler (BrowserConfig.actionHandler) for Xender to send. The
 * action hears the video download's progress on the EventBus while this screen lives.
 */
class XenderShareActivity : AppCompatActivity() {

    private var action: BuzzXenderShareActionImpl? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A share is handed over once; a screen started without one (or recreated) just closes.
        val pending = pendingShares.remove(intent.getIntExtra(EXTRA_SHARE_ID, -1))
        if (pending == null) {
            finish()
            return
        }
        val summary = pending.summary
        val shareAction = BuzzXenderShareActionImpl(summary.getShareType())
        action = shareAction
        shareAction.updateEventBusRegistration(1)
        if (summary.isVideoArticle()) {
            shareAction.shareXenderWithVideo(summary, this, false, pending.helper, StatisticShareHandler(pending.helper))
        } else {
            shareAction.shareXenderWithImage(summary, this, summary.getShareUrl().orEmpty(), pending.helper)
        }
    }

    override fun onDestroy() {
        action?.let {
            it.updateEventBusRegistration(2)
            it.release(this)
        }
        action = null
        super.onDestroy()
    }

    private class PendingShare(val summary: IShareSummary, val helper: EventParamHelper)

    companion object {
        private const val EXTRA_SHARE_ID = "xender_share_id"
        private val nextId = AtomicInteger(1)
        private val pendingShares = ConcurrentHashMap<Int, PendingShare>()

        /** Shares [summary] to Xender in a new Xender share screen; [helper] holds the page's parameters. */
        @JvmStatic
        fun start(activity: Activity, summary: IShareSummary, helper: EventParamHelper) {
            val id = nextId.getAndIncrement()
            pendingShares[id] = PendingShare(summary, helper)
            activity.startActivity(Intent(activity, XenderShareActivity::class.java).putExtra(EXTRA_SHARE_ID, id))
        }
    }
}
