package com.ss.android.application.article.share

import android.content.Context
import android.widget.ProgressBar
import android.widget.TextView
import com.ss.android.application.article.share.base.ShareDialogBase
import com.ss.android.article.master.R

/**
 * Progress dialog shown while something needed for a share, such as the apk or a video, is
 * downloaded; a DismissListener hears when the user cancels it.
 */
class ShareDialog private constructor(context: Context, theme: Int, message: String?) :
    ShareDialogBase(context, theme) {

    private val progressBar: ProgressBar

    init {
        setContentView(R.layout.share_dialog_download)
        findViewById<TextView>(R.id.share_dialog_message)!!.text = message
        progressBar = findViewById(R.id.share_dialog_progress)!!
    }

    fun setProgress(progress: Int) {
        progressBar.progress = progress
    }

    fun setMax(max: Int) {
        progressBar.max = max
    }

    class ShareDialogBuilder {
        private var message: String? = null
        private var context: Context? = null
        private var theme: Int = 0
        private var dismissListener: ShareDialogBase.DismissListener? = null

        fun setMessage(message: String?) = apply { this.message = message }

        /** The download hint shown above the progress: the dialog's message. */
        fun setDownloadHitStr(downloadHitStr: String?) = setMessage(downloadHitStr)

        fun setContext(context: Context) = apply { this.context = context }

        fun setTheme(theme: Int) = apply { this.theme = theme }

        fun setThemeResId(themeResId: Int) = setTheme(themeResId)

        fun setDismissListener(listener: ShareDialogBase.DismissListener?) = apply { this.dismissListener = listener }

        /** Needs a context; throws IllegalStateException without one. */
        fun build(): ShareDialog {
            val ctx = context ?: throw IllegalStateException("ShareDialog needs a context")
            return ShareDialog(ctx, theme, message).apply { setDismissListener(dismissListener) }
        }
    }
}
