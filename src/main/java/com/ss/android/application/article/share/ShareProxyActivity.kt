package com.ss.android.application.article.share

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ss.android.share.IShareListener
import com.ss.android.share.IShareSummary
import com.ss.android.share.ShareException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * The screen a share runs in while another app takes the shared content; brought back to the
 * front (clear top, single top) when the user returns to the share. It sends the summary's file
 * (or text) to the summary's destination app and tells the share's listener how it went, then
 * closes.
 */
class ShareProxyActivity : AppCompatActivity() {

    private var share: PendingShare? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A share is handed over once; a screen started without one (or recreated) just closes.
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

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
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
