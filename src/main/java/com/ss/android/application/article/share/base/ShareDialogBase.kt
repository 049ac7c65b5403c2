package com.ss.android.application.article.share.base

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AppCompatDialog

/**
 * Base of the share dialogs: tells its DismissListener when the user cancels the dialog (back, or
 * a tap outside it). Closing it from code (dismiss) tells nobody.
 */
abstract class ShareDialogBase(context: Context, theme: Int) : AppCompatDialog(context, theme) {

    /** Told when the user cancels the dialog. */
    interface DismissListener {
        fun onCancel()
    }

    fun setDismissListener(listener: DismissListener?) {
        setOnCancelListener(listener?.let { DialogInterface.OnCancelListener { _ -> it.onCancel() } })
    }
}
