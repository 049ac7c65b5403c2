/*
 * Shows a video post's title, a cover image sized to the cell's content width and a duration
 * label. bind passes the article to bindImage. That method picks the first available image: a
 * non-null entry of the image list, then the large image, then the middle one. It scales the
 * image's height to the content width and caps it at the screen height. The chosen ImageInfo is
 * stored as a view tag, so binding the same image again skips both the reload and the relayout.
 */
package com.ss.android.application.article.feed.view.twitter

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.ss.android.application.app.opinions.presenter.OpinionPresenterUtils
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.feed.holder.layout.FeedResources
import com.ss.android.application.article.feed.view.CornerRadiusUtils
import com.ss.android.application.article.view.feed.OpinionAutoCollapseTextView
import com.ss.android.article.master.R
import com.ss.android.framework.image.binder.ImageBinder
import com.ss.android.framework.image.ImageInfo
import com.ss.android.framework.imageloader.base.request.ImageRequestBuilder
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils

class TwitterBodyVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    AbsTwitterBodyView(context, attrs, defStyleAttr) {

    private lateinit var mTwitterTitle: OpinionAutoCollapseTextView
    private lateinit var mTwitterVideoDurationText: SSTextView
    private lateinit var mTwitterVideoImage: SSImageView

    /**
     * Screen size and padding are read once when the view is built. Later size changes are not
     * picked up, because these are vals.
     */
    private val screenWidth = ViewUtils.getScreenWidth(context)
    private val screenHeight = ViewUtils.getScreenHeight(context)
    private val horizontalPadding =
        context.resources.getDimensionPixelSize(R.dimen.venus_cell_horizon_padding)

    init {
        initViews()
    }

    private fun initViews() {
        View.inflate(context, R.layout.twitter_body_video_view, this)
        mTwitterTitle = findViewById(R.id.twitter_title)
        mTwitterVideoDurationText = findViewById(R.id.twitter_body_video_duration)
        mTwitterVideoImage = findViewById(R.id.twitter_body_large_image)
    }

    @SuppressLint("SetTextI18n")
    fun bind(cellRef: CellRef?) {
        if (cellRef == null) return
        val article = cellRef.article ?: return
        OpinionPresenterUtils.bindTitle(mTwitterTitle, article, showTranslation = false, titleModifiable = true)
        bindImage(article)
        val displayTag = article.displayTag
        val duration = displayTag?.duration
        // A null or empty duration hides the label, so a recycled view does not show the previous
        // video's duration.
        if (duration.isNullOrEmpty()) {
            ViewUtils.setViewVisibility(mTwitterVideoDurationText, View.GONE)
        } else {
            mTwitterVideoDurationText.text = duration
            ViewUtils.setViewVisibility(mTwitterVideoDurationText, View.VISIBLE)
        }
    }

    private fun bindImage(article: Article) {
        val radi = CornerRadiusUtils.getUniformRadii(
            CORNER_RADIUS,
            context
        )
        val imageInfo = findImageInfo(article)
        // The content width is the screen width minus the horizontal padding on both sides. For
        // example, 1080 - 2 * 32 = 1016 px.
        val width = screenWidth - horizontalPadding * 2
        val height = computeImageHeight(
            imageInfo,
            width,
            screenHeight
        )
        // The check compares by equality with the stored tag. If the first bind finds no image,
        // both values are null, so nothing is loaded and no height is set.
        if (mTwitterVideoImage.getTag(R.id.tag_image_info) != imageInfo) {
            mTwitterVideoImage.setTag(R.id.tag_image_info, imageInfo)
            val backGround = FeedResources.getC4Color()
            ImageBinder.bindImage(
                mTwitterVideoImage.setPlaceholderRes(backGround).setTransform(
                    ImageRequestBuilder().setCornerRadii(radi)
                ), imageInfo
            )
            // The height is applied inside the tag check. It is therefore only updated when a
            // different image is bound.
            ViewUtils.setViewLayout(mTwitterVideoImage, -3, height)
        }
    }

    private fun findImageInfo(article: Article?): ImageInfo? {
        return article?.mImageInfoList?.firstOrNull { it != null }
            ?: article?.mLargeImage
            ?: article?.mMiddleImage
    }

    private fun computeImageHeight(
        imageInfo: ImageInfo?,
        width: Int,
        maxHeight: Int
    ): Int {

        // A missing image or a non-positive width gives a height of 0.
        if (imageInfo == null || width <= 0) {
            return 0
        }
        // This keeps the source aspect ratio using integer division. A 720 x 1280 image at width
        // 1016 gives 1280 * 1016 / 720 = 1806 px, which is then capped at maxHeight. Unknown
        // dimensions give 0.
        var height: Int = if (imageInfo.mHeight > 0 && imageInfo.mWidth > 0) {
            imageInfo.mHeight * width / imageInfo.mWidth
        } else {
            0
        }
        if (height > maxHeight) {
            height = maxHeight
        }
        return height
    }

    companion object {
        private const val CORNER_RADIUS = 6
    }
}
