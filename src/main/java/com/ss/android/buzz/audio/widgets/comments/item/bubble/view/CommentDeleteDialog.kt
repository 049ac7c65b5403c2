/*
 * Shows a centered dialog that confirms deleting a comment. The cancel button and a touch outside
 * only close it, while the sure button runs the action stored by setDeleteAction and then
 * dismisses.
 */
package com.ss.android.buzz.audio.widgets.comments.item.bubble.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import com.ss.android.article.master.R

class CommentDeleteDialog(context: Context) : Dialog(context, R.style.CommentDeleteDialogStyle) {

    /**
     * Defaults to a no-op, so pressing sure before setDeleteAction has been called just closes the
     * dialog.
     */
    private var sureCallback: () -> Unit = {}
    private var commentId: Long = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.setGravity(Gravity.CENTER)

        setContentView(R.layout.comment_delete_dialog)

        setCanceledOnTouchOutside(true)

        val cancel = findViewById<Button>(R.id.cancel_button)
        cancel.setOnClickListener {
            dismiss()
        }

        val sure = findViewById<Button>(R.id.sure_button)
        sure.setOnClickListener {
            sureCallback.invoke()
            dismiss()
        }
    }

    /**
     * The sure listener reads the callback at click time, so this can be called before or after
     * the dialog is shown.
     */
    fun setDeleteAction(commentId: Long, sureFun: () -> Unit) {
        this.commentId = commentId
        this.sureCallback = sureFun
    }
}
