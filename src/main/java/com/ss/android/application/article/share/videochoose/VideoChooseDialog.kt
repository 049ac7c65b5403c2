/*
 * Builds a vertical list of two text rows in code; a row's click marks the dialog as picked, tells
 * the listener, then dismisses it, and the dismiss listener reports a cancel only when nothing was
 * picked.
 */
package com.ss.android.application.article.share.videochoose

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.ss.android.article.master.R

/**
 * Asks whether a video goes out as its link or as the video file. Closing it without a pick tells
 * the listener it was cancelled.
 */
class VideoChooseDialog(context: Context, theme: Int, private val listener: VideoChooseListener?) :
    AppCompatDialog(context, theme) {

    private var picked = false

    init {
        // 16dp in pixels for each row's padding, e.g. 32 at density 2.0.
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        root.addView(choice(R.id.share_video_choose_link, R.string.share_video_choose_link, padding) {
            listener?.onLinkChosen()
        })
        root.addView(choice(R.id.share_video_choose_file, R.string.share_video_choose_file, padding) {
            listener?.onFileChosen(true)
        })
        setContentView(root)
        setOnDismissListener {
            if (!picked) listener?.onCancelled()
            // Cleared so that a later show closed without a pick reports a cancel again.
            picked = false
        }
    }

    private fun choice(id: Int, text: Int, padding: Int, onPick: () -> Unit) = TextView(context).apply {
        this.id = id
        setText(text)
        setPadding(padding, padding, padding, padding)
        setOnClickListener {
            // Set before dismiss() so the dismiss listener skips onCancelled.
            picked = true
            onPick()
            dismiss()
        }
    }
}
