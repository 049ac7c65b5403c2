/*
 * Shows, dismisses and updates one ShareDialog for an activity held by weak reference. Show and
 * size requests are posted to the activity's UI thread and do nothing once the activity is gone.
 * The dialog is built the first time a show request runs and is kept afterwards. Later requests
 * only show it again.
 */
package com.ss.android.application.social.share

import android.app.Activity
import com.ss.android.application.article.share.ShareDialog
import com.ss.android.application.article.share.base.ShareDialogBase
import com.ss.android.article.master.R
import java.lang.ref.WeakReference

class ShareDialogHelper(activity: Activity) {

    private val activityRef = WeakReference(activity)
    private var dialog: ShareDialog? = null

    private class ShowDialogRunnable(
        private val activity: Activity,
        private val helper: ShareDialogHelper,
        private val downloadHitStr: String,
        val dismissListener: ShareDialogBase.DismissListener
    ) : Runnable {
        override fun run() {
            // Reuses the existing dialog and shows it only if hidden; the new hit text and dismiss
            // listener are not applied to it.
            var dialog = helper.dialog
            if (dialog != null) {
                if (!dialog.isShowing) {
                    dialog.show()
                }
                return
            }

            dialog = ShareDialog.ShareDialogBuilder()
                .setDownloadHitStr(downloadHitStr)
                .setContext(activity)
                .setThemeResId(R.style.share_video_choose_dialog_theme)
                .setDismissListener(dismissListener)
                .build()

            // Stored on the helper so dismissDialog and applyDialogSize can reach the same dialog.
            helper.dialog = dialog
            dialog = helper.dialog
            dialog?.show()
        }
    }

    public fun showShareDialog(downloadHitStr: String, dismissListener: ShareDialogBase.DismissListener) {
        activityRef.get()?.apply {
            val runnable = ShowDialogRunnable(this, this@ShareDialogHelper, downloadHitStr, dismissListener)
            runOnUiThread(runnable)
        }
    }

    /**
     * Acts only on a dialog that already exists and is not posted to the UI thread, so it does not
     * wait for a show request still queued there.
     */
    public fun dismissDialog() {
        dialog?.apply {
            if (isShowing) {
                dismiss()
            }
        }
    }

    /**
     * Posted so it runs after any show request already queued on the main thread. With no dialog
     * created yet, nothing is updated. The dialog's progress: width is the total, height the part
     * that has arrived.
     */
    public fun applyDialogSize(width: Int, height: Int) {
        activityRef.get()?.apply {
            this.runOnUiThread {
                val dialog = this@ShareDialogHelper.dialog
                dialog?.apply {
                    setMax(width)
                    setProgress(height)
                }
            }
        }
    }
}
