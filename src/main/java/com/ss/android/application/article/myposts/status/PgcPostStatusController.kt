package com.ss.android.application.article.myposts.status

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.myposts.view.MyPostProcessStatusView
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.master.R
import com.ss.android.uilib.utils.ViewUtils

/**
 * Shows the state of the user's own post in its feed cell: uploading, being processed by the
 * server, or published. The cell has two status rows (over and under the picture); both show it.
 */
class PgcPostStatusController(
    private var cellRef: CellRef?,
    private val tipView: TextView?,
    private val tipViewBelow: TextView?,
    private val rejectIcon: ImageView?,
    private val rejectIconBelow: ImageView?,
    private val moreAction: View?,
    private val moreActionBelow: View?,
    private val uploadStatusView: MyPostProcessStatusView?
) {

    fun bind(article: Article?, cellRef: CellRef?) {
        this.cellRef = cellRef
        val tip = when {
            article == null -> null
            article.ugcUploadTask != null || article.isLocalPgc -> R.string.pgc_status_uploading
            article.isPgc && !article.isPgcCanPlay -> R.string.pgc_status_processing
            else -> null
        }
        for (view in listOf(tipView, tipViewBelow)) {
            if (tip != null) {
                view?.setText(tip)
            } else {
                view?.text = null
            }
            ViewUtils.setVisibility(view, if (tip != null) View.VISIBLE else View.GONE)
        }
        ViewUtils.setVisibility(rejectIcon, View.GONE)
        ViewUtils.setVisibility(rejectIconBelow, View.GONE)
        ViewUtils.setVisibility(moreAction, View.GONE)
        ViewUtils.setVisibility(moreActionBelow, View.GONE)
    }

    /** The spinner turns while [task] runs. */
    fun bindUploadTask(task: UgcUploadTask?) {
        ViewUtils.setVisibility(uploadStatusView, if (task != null) View.VISIBLE else View.GONE)
    }
}
