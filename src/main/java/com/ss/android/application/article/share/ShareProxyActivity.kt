package com.ss.android.application.article.share

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ss.android.application.article.share.action.ShareListener
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.share.IShareListener
import com.ss.android.share.IShareSummary
import com.ss.android.share.ShareException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * The screen a share runs in while another app takes the shared content; brought back to the
 * front (clear top, single top) when the user returns to the share. It sends the summary's file
 * (or text) to the summary's destination app and tells the share's listener how it went, then
 * closes. A share started with [startShare] runs in the share handler of its channel: WhatsApp
 * (action values 3 and 30) in WhatsappShareHandler, the others in StatisticShareHandler.
 */
class ShareProxyActivity : AppCompatActivity() {

    private var share: PendingShare? = null

    /** The handler running a share started with [startShare], and what it tells that share's listener. */
    private var handler: ShareCallback? = null
    private var handlerListener: com.ss.android.share.ShareListener? = null
    private var handlerSummary: IShareSummary? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A share is handed over once; a screen started without one (or recreated) just closes.
        val handlerShare = handlerShares.remove(intent.getIntExtra(EXTRA_HANDLER_SHARE_ID, -1))
        if (handlerShare != null) {
            runHandler(handlerShare)
            return
        }
        val pending = pendingShares.remove(intent.getIntExtra(EXTRA_SHARE_ID, -1))
        if (pending == null) {
            finish()
            return
        }
        share = pending
        val summary = pending.summary
        pending.listener.onShareShow(summary)
        pending.listener.onShareClick(summary)
        val send = buildSendIntent(summary)
        pending.listener.onShareStart(summary)
        try {
            startActivityForResult(send, REQUEST_SHARE)
        } catch (e: ActivityNotFoundException) {
            pending.listener.onShareFail(summary, ShareException("no app takes this share", e))
            share = null
            finish()
        }
    }

    private fun runHandler(pending: HandlerShare) {
        val summary = pending.summary
        val listener = pending.listener
        val shareHandler: ShareCallback = if (summary.getShareType() == 3 || summary.getShareType() == 30) {
            WhatsappShareHandler()
        } else {
            StatisticShareHandler(pending.helper)
        }
        shareHandler.setEventParamHelper(pending.helper)
        // The handler's callbacks, told to the share's listener; a final one closes this screen.
        val handlerCallbacks = object : com.ss.android.share.ShareListener {
            override fun onShareStart(summary: IShareSummary?) {
                listener?.onShareContentReady(summary)
            }

            override fun onShareLaunched(summary: IShareSummary?) {
                listener?.onShareLaunched(summary)
            }

            override fun onShareError(summary: IShareSummary?, e: ShareException?) {
                listener?.onShareFailed(summary, e)
                end()
            }

            override fun onShareSuccess(summary: IShareSummary?) {
                listener?.onShareSuccess(summary)
                end()
            }

            override fun onShareCancel(summary: IShareSummary?) {
                listener?.onShareCancel(summary)
                end()
            }
        }
        handler = shareHandler
        handlerListener = handlerCallbacks
        handlerSummary = summary
        listener?.onShareBegin(summary)
        if (!shareHandler.doShare(this, summary, handlerCallbacks)) {
            end()
        }
    }

    /** The share is over: the handler is let go and this screen closes. */
    private fun end() {
        handler = null
        handlerListener = null
        handlerSummary = null
        if (!isFinishing) {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val running = handler
        if (running != null) {
            val pendingSummary = handlerSummary ?: return
            running.onActivityResult(this, pendingSummary, handlerListener, requestCode, resultCode, data)
            // A handler that takes no result (StatisticShareHandler) leaves the screen open: the
            // share is over once the other app has answered.
            if (requestCode == REQUEST_SHARE) {
                end()
            }
            return
        }
        val pending = share ?: return
        if (requestCode != REQUEST_SHARE) {
            return
        }
        share = null
        when (resultCode) {
            Activity.RESULT_OK -> pending.listener.onShareSuccess(pending.summary)
            Activity.RESULT_CANCELED -> pending.listener.onShareCancel(pending.summary)
            else -> pending.listener.onShareFail(pending.summary, ShareException("share result $resultCode"))
        }
        finish()
    }

    private fun buildSendIntent(summary: IShareSummary): Intent {
        return Intent(Intent.ACTION_SEND).apply {
            val file = summary.shareFileUrl
            if (file != null) {
                type = contentResolver.getType(file) ?: "*/*"
                putExtra(Intent.EXTRA_STREAM, file)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } else {
                type = "text/plain"
            }
            summary.text?.let { putExtra(Intent.EXTRA_TEXT, it) }
            CHANNEL_PACKAGES[summary.destPackageName]?.let { setPackage(it) }
        }
    }

    private class PendingShare(val summary: IShareSummary, val listener: IShareListener)

    private class HandlerShare(val summary: IShareSummary, val listener: ShareListener?, val helper: EventParamHelper)

    companion object {
        private const val EXTRA_SHARE_ID = "share_proxy_id"
        private const val REQUEST_SHARE = 333

        /** The app behind each share channel name; other channels go to the system chooser. */
        private val CHANNEL_PACKAGES = mapOf(
            "whatsapp" to "com.whatsapp",
            "whatsappapk" to "com.whatsapp"
        )

        private val nextId = AtomicInteger(1)
        private val pendingShares = ConcurrentHashMap<Int, PendingShare>()
        private const val EXTRA_HANDLER_SHARE_ID = "share_proxy_handler_id"
        private val handlerShares = ConcurrentHashMap<Int, HandlerShare>()

        /**
         * Runs the share of [summary] in the share handler of its channel, in a new share screen;
         * [listener] hears the share begin, its content ready, the other app launched, then
         * success, failure or cancel. [helper] holds the page's statistics parameters; an ad's
         * share ([isAd]) is marked in them.
         */
        @JvmStatic
        @JvmOverloads
        fun startShare(activity: Activity, summary: IShareSummary, listener: ShareListener?,
                       helper: EventParamHelper, isAd: Boolean = false) {
            if (isAd) {
                helper.put("is_ad", 1)
            }
            val id = nextId.getAndIncrement()
            handlerShares[id] = HandlerShare(summary, listener, helper)
            activity.startActivity(Intent(activity, ShareProxyActivity::class.java).putExtra(EXTRA_HANDLER_SHARE_ID, id))
        }

        /**
         * Runs the share of [summary] in a new share screen; [listener] hears show, click and start,
         * then success, fail or cancel.
         */
        @JvmStatic
        fun start(context: Context, summary: IShareSummary, listener: IShareListener) {
            val id = nextId.getAndIncrement()
            pendingShares[id] = PendingShare(summary, listener)
            val intent = Intent(context, ShareProxyActivity::class.java).putExtra(EXTRA_SHARE_ID, id)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
