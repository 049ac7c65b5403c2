package com.ss.android.application.article.share.base

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AppCompatDialog

/**
 * Base of the share dialogs (such as the download's progress): its DismissListener hears when the
 * user cancels the dialog (back, or a tap outside it) and when the dialog goes away.
 */
abstract class ShareDialogBase(context: Context, theme: Int) : AppCompatDialog(context, theme) {

    interface DismissListener {
        /** The user cancelled the dialog. */
        fun onCancel() {}

        /** The dialog went away, however it was closed. */
        fun onDismiss() {}
    }

    fun setDismissListener(listener: DismissListener?) {
        setOnCancelListener(listener?.let { DialogInterface.OnCancelListener { _ -> it.onCancel() } })
        setOnDismissListener(listener?.let { DialogInterface.OnDismissListener { _ -> it.onDismiss() } })
    }
}
