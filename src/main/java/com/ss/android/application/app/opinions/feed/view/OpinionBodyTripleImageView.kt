/*
 * Renders an opinion article as one large and two small images, using the reposted original when
 * the article is a repost. Both bind overloads call the parent bind and then bindArticle, which
 * stores the cell, binds the title and source name, and loads or clears each image slot. Each
 * loaded view is tagged with its ImageInfo, which does two jobs: rebinding the same info skips the
 * reload, and a click opens the gallery only when the tag is present. The stored cellRef links
 * binding to the later click handling and statistics.
 */
package com.ss.android.application.app.opinions.feed.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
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
import com.ss.android.coremodel.ItemIdInfo
import com.ss.android.framework.image.ImageInfo
import com.ss.android.framework.image.binder.ImageBinder
import com.ss.android.framework.imageloader.base.request.ImageRequestBuilder
import com.ss.android.framework.statistic.event.EventBuilder
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.framework.statistic.params.StatisticUtils
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.collection.ObjectListBuilder

open class OpinionBodyTripleImageView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : AbsOpinionBodyView(context, attrs, defStyleAttr), View.OnClickListener {
    private lateinit var mLargeImageView: SSImageView
    private lateinit var mSmallImageView1: SSImageView
    private lateinit var mSmallImageView2: SSImageView
    private lateinit var mRepostedRootAuthorSourceName: TextView
    /**
     * Holds the cell from the latest bind and is read later by onClick and sendStatistics; it
     * stays null until the first bind.
     */
    private var cellRef: CellRef? = null
    /**
     * Assigned in initViews and cast to OpinionAutoCollapseTextView in bindArticle, so the layout
     * view with this id must be of that type or binding throws ClassCastException.
     */
    override lateinit var mTitle: View

    override fun getLayoutId(): Int {
        return R.layout.opinion_content_body_layout_triple_image
    }

    /**
     * Each lookup uses !!, so the layout from getLayoutId must contain all five ids or a
     * NullPointerException is thrown here.
     */
    override fun initViews() {
        super.initViews()
        mLargeImageView = findViewById(R.id.item_image_0)!!
        mSmallImageView1 = findViewById(R.id.item_image_1)!!
        mSmallImageView2 = findViewById(R.id.item_image_2)!!
        mTitle = findViewById(R.id.opinion_content_body_layout_triple_image_kol_title)!!
        mRepostedRootAuthorSourceName = findViewById(R.id.opinion_tripple_image_repost_root_source_name)!!
    }

    /**
     * When cellRef or its article is null, only cellRef and mListType change, and the views keep
     * whatever the previous bind left in them.
     */
    private fun bindArticle(cellRef: CellRef?, listType: Int) {
        this.cellRef = cellRef
        this.mListType = listType
        cellRef?.article?.let { itArticle ->
            val article = (itArticle.mRepostArticle ?: itArticle)
            OpinionPresenterUtils.bindTitle(mTitle as OpinionAutoCollapseTextView, article, mIsContentExpandable, getIsFromKOLChannel())
            // Outside reposts the root source name is hidden; for reposts it shows the source of
            // the article chosen above.
            if (!isRepost) {
                ViewUtils.setVisibility(mRepostedRootAuthorSourceName, View.GONE)
            } else {
                OpinionPresenterUtils.CoverPresenter.bindSourceName(mRepostedRootAuthorSourceName, article)
            }

            // Each image is bound only if the list has an entry at that index. With fewer than
            // three images, the remaining views are cleared here.
            article.mImageInfoList?.getOrNull(0)?.let {
                loadImage(mLargeImageView, it, 0)
            } ?: clearImage(mLargeImageView)
            article.mImageInfoList?.getOrNull(1)?.let {
                loadImage(mSmallImageView1, it, 1)
            } ?: clearImage(mSmallImageView1)
            article.mImageInfoList?.getOrNull(2)?.let {
                loadImage(mSmallImageView2, it, 2)
            } ?: clearImage(mSmallImageView2)
        }
    }

    /**
     * Removing the tag forces the next loadImage on this view to bind again, and makes onClick
     * skip the gallery for it.
     */
    private fun clearImage(view: SSImageView) {
        view.setTag(R.id.tag_image_info, null)
        view.setImageDrawable(null)
    }

    /**
     * The index picks corner radii and placeholder. Index 0 rounds the top-left and bottom-left
     * corners, or only the bottom-left in a repost. Index 1 rounds the top-right corner, or none
     * in a repost. Any other index rounds the bottom-right corner.
     */
    private fun loadImage(view: SSImageView, info: ImageInfo, index: Int) {
        val localDrawable: Drawable?
        val radii: FloatArray
        // Only the outer corners of each image are rounded; the other corners keep their defaults.
        when (index) {
            0 -> {
                radii = if (isRepost) {
                    CornerRadiusUtils.getCornerRadii(
                      bottomLeft = CornerRadiusUtils.defaultRadius,
                      context = context)
                } else {
                    CornerRadiusUtils.getCornerRadii(
                      topLeft = CornerRadiusUtils.defaultRadius,
                      bottomLeft = CornerRadiusUtils.defaultRadius,
                      context = context)
                }
                localDrawable = ContextCompat.getDrawable(context, R.drawable.venus_feed_triple_placeholder_0)
            }
            1 -> {
                radii = if (isRepost) {
                    CornerRadiusUtils.getZeroRadii()
                } else {
                    CornerRadiusUtils.getCornerRadii(
                      topRight = CornerRadiusUtils.defaultRadius,
                      context = context)
                }
                localDrawable = ContextCompat.getDrawable(context, R.drawable.venus_feed_triple_placeholder_1)
            }
            else -> {
                radii = CornerRadiusUtils.getCornerRadii(
                  bottomRight = CornerRadiusUtils.defaultRadius,
                  context = context)
                localDrawable = ContextCompat.getDrawable(context, R.drawable.venus_feed_triple_placeholder_2)
            }
        }
        // The comparison uses equals, so a recycled view bound again with an equal ImageInfo keeps
        // its current image instead of reloading it.
        if (view.getTag(R.id.tag_image_info) != info) {
            ImageBinder.bind(view.placeholder(localDrawable).options(ImageRequestBuilder().cornerRadii(radii)), info)
            view.setTag(R.id.tag_image_info, info)
        }
        // clearImage does not remove this listener from a view, which is why onClick also checks
        // the image tag.
        view.setOnClickListener(this)
    }

    /**
     * This overload and the listener-taking one below follow the same order: parent bind first,
     * then bindArticle.
     */
    override fun bind(cellRef: CellRef?, feedCellData: FeedCellData?, listType: Int, position: Int) {
        super.bind(cellRef, feedCellData, listType, position)
        bindArticle(cellRef, listType)
    }

    override fun bind(cellRef: CellRef?, feedCellData: FeedCellData?, listType: Int, listener: ArticleActionListener?) {
        super.bind(cellRef, feedCellData, listType, listener)
        bindArticle(cellRef, listType)
    }

    /**
     * Ids other than the two small images map to index 0, including a null view.
     */
    override fun onClick(view: View?) {
        val index = when (view?.id) {
            R.id.item_image_1 -> 1
            R.id.item_image_2 -> 2
            else -> 0
        }
        // Registers a provider through which the image viewer can ask for the view that shows a
        // given image index, resolved by getImageView.
        OpinionImageViewerFragment.setImageViewProvider(ObjectListBuilder.of(object : ImageViewProvider() {
            override fun getImageView(index: Any): View {
                return this@OpinionBodyTripleImageView.getImageView(index)
            }
        }))

        if (getIsFromKOLChannel()) {
            sendStatistics()
        }
        OpinionStatistics.reportImageClick(index, if (getIsFromKOLChannel()) "channel" else "detail", 3)
        // The gallery opens only when the clicked view holds a loaded image, a cell is bound and
        // its article has a list key; the statistics above are sent either way.
        if (view != null && (view.getTag(R.id.tag_image_info) != null)) {
            cellRef?.let { cellRef ->
                FeedParams().apply {
                    cells = listOf(cellRef)
                    position = 0
                }.let { feedParams ->
                    val article = cellRef.article?.getListKey()
                    val groupId = cellRef.article?.mGroupId
                    if (article != null) {
                        OpinionPresenterUtils.jumpToGallery(
                          feedParams,
                          mListType,
                          article,
                          groupId,
                          index,
                          context, getIsFromKOLChannel(),
                          mEventParamHelper ?: EventParamHelper("photo_preview"))
                    }
                }

            }

        }
    }

    /**
     * The argument is cast to Int, so a non-Int value throws ClassCastException. Any integer other
     * than 0 and 1 returns the third view.
     */
    private fun getImageView(index: Any): View {
        val index = index as Int
        return when (index) {
            0 -> mLargeImageView
            1 -> mSmallImageView1
            else -> mSmallImageView2
        }
    }

    /**
     * Runs only for clicks from the KOL channel. It adds the current article's item ids to
     * mEventParamHelper, copies those parameters into a V3 event and reports it.
     */
    private fun sendStatistics() {
        StatisticUtils.putItemIdInfo(mEventParamHelper, cellRef?.article as ItemIdInfo?)
        val event3 = EventBuilder.EventV3()
        event3.combineMapV3(
          StatisticUtils.getParamsMapV3(mEventParamHelper, null))
        EventReporter.report(event3)
    }
}
