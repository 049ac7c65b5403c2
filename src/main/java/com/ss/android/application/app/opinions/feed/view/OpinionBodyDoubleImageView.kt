/*
 * Shows an opinion post body with a title, an optional repost source line and two side-by-side
 * images, and opens a gallery when an image is tapped. Either bindData overload runs the inherited
 * binding and then bindArticle, which uses the reposted article when there is one and fills the
 * title, the source line and both image slots. bindImage loads each image with rounding that
 * depends on its position and stores its ImageInfo as a view tag. onClick first reports statistics
 * and registers a provider that maps gallery indexes back to these two views, then reads that tag
 * to decide whether to open the gallery.
 */
package com.ss.android.application.app.opinions.feed.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.ixigua.touchtileimageview.ImageViewProvider
import com.ss.android.application.app.opinions.OpinionStatistics
import com.ss.android.application.app.opinions.imageviewer.OpinionImageViewerFragment
import com.ss.android.application.app.opinions.presenter.OpinionPresenterUtils
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.feed.FeedParams
import com.ss.android.application.article.feed.model.FeedCellData
import com.ss.android.application.article.feed.view.CornerRadiusUtils
import com.ss.android.application.article.view.ArticleActionListener
import com.ss.android.application.article.view.feed.OpinionAutoCollapseTextView
import com.ss.android.article.master.R
import com.ss.android.framework.image.binder.ImageBinder
import com.ss.android.framework.image.ImageInfo
import com.ss.android.framework.imageloader.base.request.ImageRequestBuilder
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.event.v3.EventV3
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.framework.statistic.params.StatisticUtils
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.collection.ObjectListBuilder

class OpinionBodyDoubleImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AbsOpinionBodyView(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Found by id in initViews; bindArticle casts it to OpinionAutoCollapseTextView, so the
     * layout's kol_title must be of that type.
     */
    override lateinit var mTitle: View
    private lateinit var mImageView0: SSImageView
    private lateinit var mImageView1: SSImageView
    /**
     * The last bound cell, kept for click handling and event reporting; every bind overwrites it,
     * including with null.
     */
    private var mItem: CellRef? = null

    private lateinit var mRepostedRootAuthorSourceName: TextView

    override fun getLayoutId(): Int = R.layout.opinion_content_body_layout_double_image

    override fun initViews() {
        super.initViews()
        // Each lookup uses !!, so initViews throws if the layout lacks any of these ids.
        mImageView0 = findViewById(R.id.item_image_0)!!
        mImageView1 = findViewById(R.id.item_image_1)!!
        mRepostedRootAuthorSourceName = findViewById(R.id.opinion_double_image_repost_root_source_name)!!
        mTitle = findViewById(R.id.kol_title)!!
    }


    private fun bindArticle(item: CellRef?, feedType: Int) {
        mItem = item
        mListType = feedType
        // With a null item or a null article nothing below runs, so the views keep whatever the
        // previous bind left in them.
        item?.article?.let { article ->

            // use the repost article
            val displayArticle = article.mRepostArticle ?: article

            OpinionPresenterUtils.bindTitle(
                (mTitle as OpinionAutoCollapseTextView),
                displayArticle,
                mIsContentExpandable,
                getIsFromKOLChannel()
            )

            // isRepost is inherited state; outside a repost the source-name line is hidden.
            if (!isRepost) {
                ViewUtils.setVisibility(mRepostedRootAuthorSourceName, View.GONE)
            } else {
                OpinionPresenterUtils.bindRepostedRootAuthorSourceName(mRepostedRootAuthorSourceName, displayArticle)
            }
            // getOrNull keeps a null or one-entry list from throwing; that slot is
            // cleared.
            displayArticle.mImageInfoList?.getOrNull(0)?.let { imageInfo ->
                bindImage(mImageView0, imageInfo, 0)
            } ?: clearImage(mImageView0)
            displayArticle.mImageInfoList?.getOrNull(1)?.let { imageInfo ->
                bindImage(mImageView1, imageInfo, 1)
            } ?: clearImage(mImageView1)
        }
    }


    /**
     * Clearing the tag as well as the drawable makes the next bindImage on this view load again.
     * It also makes onClick skip the gallery for this empty slot.
     */
    private fun clearImage(view: SSImageView) {
        view.setTag(R.id.tag_image_info, null)
        view.setImageDrawable(null)
    }

    private fun bindImage(imageView: SSImageView, imageInfo: ImageInfo, index: Int) {
        val placeHolder: Int
        val corner: FloatArray
        // corner radii and placeholder depend on the image's position
        when {
            // Any index other than 0 gets the right-hand styling. Outside a repost the second and
            // third radius arguments get defaultRadius; in a repost only the third does.
            index != 0 -> {
                corner = if (isRepost) {
                    CornerRadiusUtils.getCornerRadii(0, 0, CornerRadiusUtils.defaultRadius, 0, context)
                } else {
                    CornerRadiusUtils.getCornerRadii(
                        0,
                        CornerRadiusUtils.defaultRadius,
                        CornerRadiusUtils.defaultRadius,
                        0,
                        context
                    )
                }
                placeHolder = R.drawable.venus_feed_double_right_placeholder
            }
            else -> {
                // For index 0 outside a repost, the first and fourth radius arguments are rounded;
                // in a repost only the fourth is.
                corner = if (isRepost) {
                    CornerRadiusUtils.getCornerRadii(0, 0, 0, CornerRadiusUtils.defaultRadius, context)
                } else {
                    CornerRadiusUtils.getCornerRadii(
                        CornerRadiusUtils.defaultRadius,
                        0,
                        0,
                        CornerRadiusUtils.defaultRadius,
                        context
                    )
                }
                placeHolder = R.drawable.venus_feed_double_left_placeholder
            }
        }

        // The tag holds the ImageInfo last loaded into this view, so binding an equal ImageInfo
        // again skips a new load, as when a recycled view gets the same cell. The click listener
        // is set either way.
        if (imageView.getTag(R.id.tag_image_info) != imageInfo) {
            ImageBinder.bind(
                imageView
                    .placeholder(placeHolder)
                    .requestOptions(ImageRequestBuilder().cornerRadii(corner)),
                imageInfo
            )

            imageView.setTag(R.id.tag_image_info, imageInfo)
        }
        imageView.setOnClickListener(this)
    }

    /**
     * Both bindData overloads call super before bindArticle, so inherited fields such as isRepost
     * are read after the base binding has run.
     */
    override fun bindData(item: CellRef?, cellData: FeedCellData?, feedType: Int, adapterPosition: Int) {
        super.bindData(item, cellData, feedType, adapterPosition)
        bindArticle(item, feedType)
    }

    override fun bindData(
        item: CellRef?,
        cellData: FeedCellData?,
        feedType: Int,
        actionListener: ArticleActionListener?
    ) {
        super.bindData(item, cellData, feedType, actionListener)
        bindArticle(item, feedType)
    }

    private fun findImageView(index: Any): View? {
        // The gallery passes the index as Any; a non-Int throws ClassCastException here, and any
        // Int other than 0 returns the second view.
        val i = index as Int
        return when (i) {
            0 -> mImageView0
            else -> mImageView1
        }
    }

    override fun onClick(v: View?) {
        // The tapped view's id picks the image index; any id other than item_image_1 counts as 0.
        val i = when (v?.id) {
            R.id.item_image_1 -> 1
            else -> 0
        }


        val provider = object : ImageViewProvider() {
            override fun getImageView(index: Any): View? {
                return findImageView(index)
            }
        }

        // The provider is registered before the gallery opens, so the viewer can resolve indexes
        // to these two views.
        OpinionImageViewerFragment.setImageViewProvider(
            ObjectListBuilder.of(provider)
        )

        if (getIsFromKOLChannel()) {
            reportPreviewEvent()
        }

        // This is reported on every tap, even when the slot is empty. The last argument is 2 here
        // and 4 in the four-image body.
        OpinionStatistics.reportImageClick(
            i,
            if (getIsFromKOLChannel()) {
                "channel"
            } else {
                "detail"
            },
            2
        )

        // Only a slot that holds a bound ImageInfo tag opens the gallery.
        if (v?.getTag(R.id.tag_image_info) != null) {
            mItem?.let {
                // The gallery gets a one-cell list at position 0. The list key and group id come
                // from the outer article, not the repost shown, and a null list key cancels the
                // jump.
                val feedParams = FeedParams()
                feedParams.cells = listOf(it)
                feedParams.position = 0
                it.article?.getListKey()?.let { fromId ->
                    OpinionPresenterUtils.jumpToGallery(
                        feedParams, mListType, fromId, mItem?.article?.mGroupId,
                        i, context, getIsFromKOLChannel(),
                        mEventParamHelper ?: EventParamHelper("photo_preview")
                    )
                }
            }
        }
    }


    private fun reportPreviewEvent() {
        // Item ids are added to the shared mEventParamHelper before its params map is built, so
        // the reported event carries them.
        StatisticUtils.putItemIdInfo(mEventParamHelper, mItem?.article)
        EventV3().apply {
            combineMapV3(StatisticUtils.getParamsMapV3(mEventParamHelper, null))
            EventReporter.report(this)
        }
    }
}
