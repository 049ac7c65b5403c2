/*
 * Shows a post's title and one large cover image with rounded corners inside a feed cell body. The
 * layout is inflated and both child views are looked up once at construction, so bind can be
 * called again and again on a recycled view. Each bind sets the title and then loads the article's
 * cover image with a placeholder colour and a corner transform.
 */
package com.ss.android.application.article.feed.view.twitter

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.ss.android.application.app.opinions.presenter.OpinionPresenterUtils
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.feed.ArticleImageUtils
import com.ss.android.application.article.feed.holder.layout.FeedResources
import com.ss.android.application.article.feed.view.CornerRadiusUtils
import com.ss.android.application.article.view.feed.OpinionAutoCollapseTextView
import com.ss.android.article.master.R
import com.ss.android.framework.image.binder.ImageBinder
import com.ss.android.framework.imageloader.base.request.ImageRequestBuilder
import com.ss.android.uilib.base.SSImageView

class TwitterBodyLargeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    AbsTwitterBodyView(context, attrs, defStyleAttr) {

    private lateinit var mTwitterTitle: OpinionAutoCollapseTextView
    private lateinit var mTwitterLargeImage: SSImageView

    init {
        initViews()
    }

    private fun initViews() {
        View.inflate(context, R.layout.twitter_body_large_image_view, this)
        mTwitterTitle = findViewById(R.id.twitter_title)
        mTwitterLargeImage = findViewById(R.id.twitter_body_large_image)
    }

    fun bind(cellRef: CellRef?) {
        // A null cell or article returns early without clearing anything, so a recycled view keeps
        // the title and image it last showed.
        if (cellRef == null) return
        val article = cellRef.article ?: return
        OpinionPresenterUtils.bindTitle(mTwitterTitle, article, showTranslation = false, titleModifiable = true)
        val backgroundColor = FeedResources.getC4Color()
        // The placeholder colour and the corner transform are set before ImageBinder starts the
        // load, so the placeholder is shown while the cover loads. The result of the chained
        // setters is what the cover is loaded into.
        val imageView =
            mTwitterLargeImage.setPlaceholderRes(backgroundColor).setTransform(
                ImageRequestBuilder().setCornerRadii(
                    CornerRadiusUtils.getUniformRadii(
                        CORNER_RADIUS,
                        context
                    )
                )
            )
        ImageBinder.bindImage(imageView, ArticleImageUtils.getCoverImage(article))
    }

    companion object {
        /**
         * This radius is passed with the context to CornerRadiusUtils.getUniformRadii to build the
         * corner radii for the cover.
         */
        private const val CORNER_RADIUS = 6
    }
}
