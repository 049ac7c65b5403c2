/*
 * Shows a link preview for an opinion cell: the first URL preview of the article, or else of its
 * reposted article, supplies the title and the display URL, and a tap dispatches the preview's
 * open URL through SchemaDispatcher.
 */
package com.ss.android.application.app.opinions.feed.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.ss.android.application.app.schema.SchemaDispatcher
import com.ss.android.application.article.article.CellRef
import com.ss.android.article.master.R
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils

class OpinionBodyLinkView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    private lateinit var mTitle : SSTextView
    private lateinit var mUrl : SSTextView
    private lateinit var mImageIcon : SSImageView

    /**
     * layoutId is a getter without a backing field, so reading it here works even though it is
     * declared further down.
     */
    init {
        View.inflate(context, layoutId, this)
        mTitle = findViewById(R.id.opinion_article_title_link)!!
        mUrl = findViewById(R.id.opinion_article_link_url)!!
        mImageIcon = findViewById(R.id.opinion_content_body_article_image_icon)!!
    }

    /**
     * When neither article has a preview, the error is reported and the view is left as it was,
     * including its visibility and any earlier click listener.
     */
    fun bind(cellData: CellRef?) {
        val urlPreviewModel = (cellData?.article?.mUrlPreviewModelList?.getOrNull(0)
                ?: cellData?.article?.mRepostArticle?.mUrlPreviewModelList?.getOrNull(0))

        if (urlPreviewModel == null){
            ErrorReporter.report(RuntimeException("Unexpected urlPreviewModel == null"))
            return
        }

        mUrl.text = urlPreviewModel.displayUrl()
        mTitle.text = urlPreviewModel.displayTitle()
        mImageIcon.setImageDrawable(context.resources.getDrawable(R.drawable.ic_link))
        ViewUtils.applyVisibility(mImageIcon, View.VISIBLE)

        visibility = VISIBLE
        // Each successful bind replaces the click listener, which captures this bind's preview
        // model.
        setOnClickListener { SchemaDispatcher.getInstance().dispatch(context, urlPreviewModel.openUrl(), null) }
    }

    private val layoutId get() = R.layout.opinion_content_body_link_view_layout
}
