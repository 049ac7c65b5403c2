package com.ss.android.uilib.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * The app's alert dialog: a message and up to three buttons.
 */
object SSAlertDialog {
    class Builder(context: Context) : AlertDialog.Builder(context)
}
