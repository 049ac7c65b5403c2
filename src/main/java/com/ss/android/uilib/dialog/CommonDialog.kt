/*
 * Wraps an AlertDialog. Each Builder setter passes its value straight to AlertDialog.Builder and
 * returns the builder for chaining. create builds the dialog, and show, dismiss and
 * setOnDismissListener then act on that one dialog.
 */
package com.ss.android.uilib.dialog

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

/**
 * The app's plain alert: a title, a message and up to two buttons.
 */
class CommonDialog private constructor(private val dialog: AlertDialog) {

    fun show() {
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }

    /**
     * A dialog holds one dismiss listener, so this replaces any listener set through the Builder.
     */
    fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        dialog.setOnDismissListener(listener)
    }

    class Builder(context: Context) {
        private val builder = AlertDialog.Builder(context)

        fun setTitle(title: CharSequence?): Builder {
            builder.setTitle(title)
            return this
        }

        fun setMessage(message: CharSequence?): Builder {
            builder.setMessage(message)
            return this
        }

        /**
         * An AlertDialog closes itself after one of its buttons is clicked and its listener has
         * run.
         */
        fun setNegativeButton(text: CharSequence?, listener: DialogInterface.OnClickListener): Builder {
            builder.setNegativeButton(text, listener)
            return this
        }

        fun setPositiveButton(text: CharSequence?, listener: DialogInterface.OnClickListener): Builder {
            builder.setPositiveButton(text, listener)
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            builder.setCancelable(cancelable)
            return this
        }

        fun setOnDismissListener(listener: DialogInterface.OnDismissListener?): Builder {
            builder.setOnDismissListener(listener)
            return this
        }

        /**
         * Each call builds a new AlertDialog from the builder's current settings.
         */
        fun create(): CommonDialog = CommonDialog(builder.create())
    }
}
