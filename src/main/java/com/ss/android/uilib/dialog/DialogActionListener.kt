package com.ss.android.uilib.dialog

import android.content.DialogInterface

/**
 * Told what happens to a dialog: shown, a button tapped, dismissed or cancelled.
 */
interface DialogActionListener {
    fun onShow(dialogInterface: DialogInterface?)

    fun onNegativeClick(dialogInterface: DialogInterface?)

    fun onPositiveClick(dialogInterface: DialogInterface?)

    fun onDismiss(dialogInterface: DialogInterface?)

    fun onCancel(dialogInterface: DialogInterface?)
}
