/*
 * Shows a confirm dialog for blocking or unblocking a user and, on confirm, runs the request and
 * reports the outcome. showBlockDialog first requires sign-in and re-enters itself after a
 * successful sign-in. It then logs a dialog-show event, builds the dialog and keeps it in dialog
 * so that dismissDialog can close it. The positive button logs a confirm event and calls
 * notifyAndBlock, which tells the listener, calls BlockService in a coroutine, shows the result,
 * posts a BlockUserResultEvent and logs a result event.
 */
package com.ss.android.application.community.blockuser

import android.app.Activity
import android.content.DialogInterface
import com.ss.android.application.app.block.detail.BlockDetailHelper
import com.ss.android.application.app.core.SpipeData
import com.ss.android.application.app.nativeprofile.event.BlockUserResultEvent
import com.ss.android.application.social.MileVikSignInActivity
import com.ss.android.article.master.R
import com.ss.android.buzz.block.BlockService
import com.ss.android.buzz.event.BuzzEvents
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.uilib.base.ActivityCoroutineContext
import com.ss.android.uilib.base.page.AbsActivity
import com.ss.android.uilib.dialog.CommonDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class BlockUserPresenter(val activity: AbsActivity, private val blockService: BlockService?) {
    private var dialog: CommonDialog? = null
    private var listener: BlockUserListener? = null

    /**
     * Re-read from the activity on every access; when it is null, every event-logging step in this
     * class is skipped.
     */
    private val eventParamHelper: EventParamHelper?
        get() = activity.getEventParamHelper()

    /**
     * Always opens the dialog in block mode.
     */
    fun blockUser(userName: String, userId: Long) {
        showBlockDialog(true, userName, userId)
    }

    /**
     * Does nothing before a dialog has been shown; a failure while dismissing is reported rather
     * than thrown.
     */
    fun dismissDialog() {
        try {
            if (dialog != null) {
                dialog!!.dismiss()
            }
        } catch (e: Exception) {
            ErrorReporter.report(e)
        }

    }

    fun showBlockDialog(isBlock: Boolean, userName: String, userId: Long) {
        // When signed out, sign-in starts with a "block" or "unblock" source and no dialog is
        // shown; the callback reopens the dialog only if the user actually ended up logged in.
        if (!SpipeData.getInstance().isLoggedIn) {
            MileVikSignInActivity.start(
                activity, eventParamHelper,
                if (isBlock) "block" else "unblock",
                object : MileVikSignInActivity.SignInCallback {
                    override fun onFinish() {
                        if (SpipeData.getInstance().isLoggedIn) {
                            showBlockDialog(isBlock, userName, userId)
                        }
                    }
                })
            return
        }
        assert(userId > 0)

        eventParamHelper?.let {
            EventReporter.sendEvent(
                if (isBlock)
                    BuzzEvents.BlockDialogShow(it)
                else
                    BuzzEvents.UnblockDialogShow(it)
            )
        }

        val builder = CommonDialog.Builder(activity)
        val title: String
        // The block title carries the user name and its message does not; for unblock, the name
        // goes in the message instead.
        if (isBlock) {
            title = String.format(activity.resources.getString(R.string.block_user_dlg_title), userName)
        } else {
            title = activity.resources.getString(R.string.unblock_user_title)
        }
        builder.setTitle(title)
        val content: String
        if (isBlock) {
            content = activity.resources.getString(R.string.block_user_dlg_content)
        } else {
            content = String.format(activity.resources.getString(R.string.unblock_user_content), userName)
        }
        builder.setMessage(content)
        builder.setNegativeButton(
            activity.resources.getString(R.string.cancel),
            DialogInterface.OnClickListener { di, _ -> di.dismiss() })
        builder.setPositiveButton(
            if (isBlock)
                activity.resources.getString(R.string.block_dlg_title)
            else
                activity.resources.getString(R.string.unblock_user_title),
            object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    di.dismiss()
                    // to_user_id is added before the confirm event; the unblock event takes userId
                    // directly and reads unblock_page, with "Unexpected" as the fallback.
                    eventParamHelper?.let {
                        it.putLong("to_user_id", userId)
                        EventReporter.sendEvent(
                            if (isBlock)
                                BuzzEvents.BlockConfirm(it)
                            else
                                BuzzEvents.UnblockConfirm(userId, it.getString("unblock_page", "Unexpected"))
                        )
                    }

                    // The dialog is already dismissed at this point, so the request runs with no
                    // dialog on screen.
                    notifyAndBlock(isBlock, userName, userId)
                }
            })
        dialog = builder.create()
        dialog?.show()
    }

    private fun notifyAndBlock(isBlock: Boolean, userName: String, userId: Long) {
        // The listener hears about the change before the request is made, so it sees the requested
        // state, not the confirmed one.
        listener?.onBlockStateChange(isBlock, userName, userId)

        // The activity's coroutine context is combined with the Main dispatcher, so the result
        // dialog and events below run on the main thread.
        GlobalScope.launch(ActivityCoroutineContext.of(activity) + Dispatchers.Main) {
            val blockResult = blockService?.blockUser(activity, userId, isBlock)
            // A missing service or a null result counts as failure.
            val success = blockResult?.isSuccess() ?: false
            eventParamHelper?.let{
                it.putString("result", if (success) "success" else "fail")
            }
            // True when a block succeeded or an unblock failed; for example, a successful unblock
            // gives false and a failed unblock gives true.
            val postSuccess = if (isBlock) success else !success
            BlockDetailHelper.showBlockResult(activity as Activity, blockResult, userName, isBlock)
            EventBus.getDefault().post(BlockUserResultEvent(postSuccess, success, userId))
            eventParamHelper?.let {
                EventReporter.sendEvent(
                    if (isBlock)
                        BuzzEvents.BlockResult(it)
                    else
                        BuzzEvents.UnblockResult(it)
                )
            }
        }
    }
}
