/*
 * Shows a post's title and, when the article carries a URL preview, a link card with the preview's
 * image, title and source name. The views are looked up once at construction. Each bind that
 * reaches an article either hides the whole card group or shows it and fills all three fields.
 * Because of this, a recycled view does not keep a card from a previous article that had a
 * preview. A null cell or article returns before any of this happens.
 */
package com.ss.android.application.article.feed.view.twitter

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.ss.android.application.app.opinions.presenter.OpinionPresenterUtils
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.feed.holder.layout.FeedResources
import com.ss.android.application.article.feed.view.CornerRadiusUtils
import com.ss.android.application.article.view.feed.OpinionAutoCollapseTextView
import com.ss.android.article.master.R
import com.ss.android.framework.imageloader.base.request.ImageRequestBuilder
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils

class TwitterBodyNoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    AbsTwitterBodyView(context, attrs, defStyleAttr) {

    private lateinit var mTwitterTitle: OpinionAutoCollapseTextView
    private lateinit var mTwitterRepostSourceTitle: SSTextView
    private lateinit var mTwitterRepostSourceName: SSTextView
    private lateinit var mTwitterRepostSourceIcon: SSImageView
    private lateinit var mTwitterRepostGroup: ConstraintLayout

    init {
        initViews()
    }

    private fun initViews() {
        View.inflate(context, R.layout.twitter_body_no_image_view, this)
        mTwitterRepostGroup = findViewById(R.id.twitter_body_no_image_repost_group)
        mTwitterRepostSourceIcon = findViewById(R.id.twitter_repost_source_icon)
        mTwitterRepostSourceName = findViewById(R.id.twitter_repost_source_name)
        mTwitterRepostSourceTitle = findViewById(R.id.twitter_repost_source_title)
        mTwitterTitle = findViewById(R.id.twitter_title)
    }

    fun bind(cellRef: CellRef?) {
        // An early return leaves both the title and the card exactly as the last successful bind
        // left them.
        if (cellRef == null) return
        val article = cellRef.article ?: return
        OpinionPresenterUtils.bindTitle(mTwitterTitle, article, showTranslation = false, titleModifiable = true)
        // Null entries are skipped. A null list, an empty list or a list holding only nulls all
        // count as no preview and hide the card.
        val previewModel = article.mUrlPreviewModelList?.firstOrNull { it != null }
        if (previewModel == null) {
            ViewUtils.setVisibilityCompat(mTwitterRepostGroup, View.GONE)
        } else {
            ViewUtils.setVisibilityCompat(mTwitterRepostGroup, View.VISIBLE)
            val backgroundColor = FeedResources.getC4Color()
            // Only the top-right and bottom-right radii are given the default radius. The icon is
            // loaded directly from the preview image's URL instead of going through ImageBinder.
            mTwitterRepostSourceIcon.setPlaceholderRes(backgroundColor).setTransform(
                ImageRequestBuilder().setCornerRadii(
                    CornerRadiusUtils.getCornerRadii(
                        topRight = CornerRadiusUtils.getDefaultRadius(), bottomRight = CornerRadiusUtils.getDefaultRadius(),
                        context = context
                    )
                )
            ).loadFromUrl(previewModel.image.url)
            // Title and source name are overwritten on every bind that shows the card, so stale
            // text from a recycled view is replaced.
            mTwitterRepostSourceTitle.text = previewModel.title
            mTwitterRepostSourceName.text = previewModel.sourceName
        }
    }
}
