/*
 * Shows the picture of an opinion feed cell, using the reposted article when the cell wraps one
 * and the cell's own article otherwise. Both bind entry points store the cell, the list type and
 * the layout holder, then bind the title and repost source line. They then hand the chosen article
 * to a shared image routine, which picks an ImageInfo, sizes the image to the screen width and
 * caps its height at the screen height. bind always takes the repost path, which also wires
 * clicks: a video article gets the external action listener, and list style 48 gets this view's
 * own handler, which opens the gallery. initViews must run first, since binding reads the views
 * and screen sizes it stores.
 */
package com.ss.android.application.app.opinions.feed.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.ixigua.touchtileimageview.ImageViewProvider
import com.ss.android.application.app.opinions.OpinionStatistics
import com.ss.android.application.app.opinions.imageviewer.OpinionImageViewerFragment
import com.ss.android.application.app.opinions.presenter.OpinionPresenterUtils
import com.ss.android.application.app.tag.util.FeedTagHelper
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.feed.FeedParams
import com.ss.android.application.article.feed.model.FeedCellData
import com.ss.android.application.article.feed.holder.helper.FeedHolderHelper
import com.ss.android.application.article.feed.holder.layout.FeedResources
import com.ss.android.application.article.feed.view.CornerRadiusUtils
import com.ss.android.application.article.video.download.DownloadStateHelper
import com.ss.android.application.article.view.ArticleActionListener
import com.ss.android.application.article.view.feed.OpinionAutoCollapseTextView
import com.ss.android.article.master.R
import com.ss.android.coremodel.ItemIdInfo
import com.ss.android.framework.image.ImageInfo
import com.ss.android.framework.image.binder.ImageBinder
import com.ss.android.framework.imageloader.base.request.ImageRequestBuilder
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.event.v3.EventV3
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.framework.statistic.params.StatisticUtils
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.collection.ObjectListBuilder

open class OpinionBodyLargeImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbsOpinionBodyView(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * bindRepostTitle casts this view to OpinionAutoCollapseTextView, so the layout must supply
     * that type.
     */
    override lateinit var mTitle: View
    private lateinit var mLargeImageLayoutStub: OpinionLargeImageView
    private lateinit var mRepostedRootAuthorSourceName: SSTextView
    /**
     * Screen and padding sizes in pixels are captured in initViews and stay zero until then;
     * bindLargeImage derives the image size from them.
     */
    private var horizontalPadding = 0
    private var screenWidth = 0
    private var screenHeight = 0
    /**
     * Holds the last bound cell so onClick can report statistics and open the gallery for it; a
     * bind with a null cell leaves the previous value in place.
     */
    private var cellRef: CellRef? = null

    /**
     * This must run before any bind, because the bind and click paths read these lateinit views
     * and the size fields; findViewById with !! throws if the layout lacks one of the ids.
     */
    override fun initViews() {
        super.initViews()
        mTitle = findViewById(R.id.opinion_large_image_kol_title)!!
        mLargeImageLayoutStub = findViewById(R.id.opinion_large_image_layout_stub)!!
        mRepostedRootAuthorSourceName = findViewById(R.id.opinion_large_image_repost_root_source_name)!!
        screenWidth = ViewUtils.getScreenWidth(context)
        screenHeight = ViewUtils.getScreenHeight(context)
        horizontalPadding = context.resources.getDimensionPixelSize(R.dimen.venus_cell_horizon_padding)
    }

    private fun bindRepostTitle(cellData: CellRef) {
        // Prefers the reposted article and falls back to the cell's own; when both are null
        // nothing is touched, so the title keeps whatever it showed before.
        val repostArticle = cellData.article?.mRepostArticle ?: cellData.article
        repostArticle?.let {
            OpinionPresenterUtils.bindTitle(mTitle as OpinionAutoCollapseTextView, it, mIsContentExpandable, getIsFromKOLChannel())
            // Only a repost shows the original author's source name; otherwise that line is
            // hidden.
            if (isRepost) {
                OpinionPresenterUtils.bindRepostedRootAuthorSourceName(mRepostedRootAuthorSourceName, it)
            } else
                ViewUtils.setVisibility(mRepostedRootAuthorSourceName, View.GONE)
        }
    }

    /**
     * Rebinds through the repost path with a fresh FeedCellData and no action listener, so a video
     * tap gets no listener here and mLargeImageLayoutVal is replaced by the new empty holder.
     */
    private fun bindWithDefaultLayout(cellData: CellRef) {
        bindRepostLargeImage(cellData, FeedCellData(), null)
    }

    /**
     * The base class is bound before the null check, so a null cell still reaches super; only
     * after that is the error reported and the rest skipped.
     */
    override fun bind(cellData: CellRef?, layoutVal: FeedCellData?, listType: Int, articleActionListener: ArticleActionListener?) {
        super.bind(cellData, layoutVal, listType, articleActionListener)
        if (cellData == null) {
            ErrorReporter.report(Throwable("Unexpected Null Value!"))
            return
        }
        this.cellRef = cellData
        mListType = listType
        // A null layout holder is replaced by a new FeedCellData, and bindRepostLargeImage reuses
        // that holder.
        mLargeImageLayoutVal = layoutVal ?: FeedCellData()

        bindRepostTitle(cellData)

        bindRepostLargeImage(cellData, mLargeImageLayoutVal, articleActionListener)
    }

    /**
     * Unlike bind, this picks the image path by the shown article's list style: style 48 goes
     * through the repost path, and every other style goes through bindLargeImageForRoot, which
     * sets no click listeners.
     */
    override fun bindWithPosition(cellData: CellRef?, layoutVal: FeedCellData?, listType: Int, position: Int) {
        super.bindWithPosition(cellData, layoutVal, listType, position)
        if (cellData == null) {
            ErrorReporter.report(Throwable("Unexpected Null Value!"))
            return
        }

        this.cellRef = cellData
        mListType = listType
        mLargeImageLayoutVal = layoutVal ?: FeedCellData()

        bindRepostTitle(cellData)

        (cellData.article?.mRepostArticle ?: cellData.article)?.let {
            // The !! in the else branch cannot fail, because mLargeImageLayoutVal was given a
            // non-null value just above.
            when (it.mListStyle) {
                48 -> bindWithDefaultLayout(cellData)
                else -> bindLargeImageForRoot(mLargeImageLayoutVal!!, cellData)
            }
        }
    }

    /**
     * Binds the image and its click behaviour. A video gets the action listener only when
     * FeedHolderHelper allows the click; list style 48 without video gets this view's onClick;
     * anything else still has its image bound and is then reported as unsupported.
     */
    private fun bindRepostLargeImage(cellData: CellRef, layoutVal: FeedCellData?, articleActionListener: ArticleActionListener?) {
        (cellData.article?.mRepostArticle ?: cellData.article)?.let { article ->
            val largeImageLayoutVal = layoutVal ?: FeedCellData()
            mLargeImageLayoutVal = largeImageLayoutVal
            // Each bind gives the fragment container a newly generated id and stores the same id
            // as the stub's tag, so the container id changes between binds of a recycled view.
            val containerId = ViewUtils.generateViewId()
            mLargeImageLayoutStub.tag = containerId
            mLargeImageLayoutStub.fragment_container.id = containerId
            mLargeImageLayoutStub.bindLayoutVal(largeImageLayoutVal)

            largeImageLayoutVal.bindArticle(article)
            bindLargeImage(article, largeImageLayoutVal)

            when {
                article.hasVideo() -> {
                    // For a repost, a new CellRef wraps the inner article with the outer cell's
                    // type and category and the inner article's behot time. The clickability check
                    // and the click tag therefore refer to the reposted article rather than to the
                    // wrapper.
                    val clickedCell = when {
                        isRepost -> CellRef(cellData.cellType, cellData.category, article.mBehotTime, article)
                        else -> cellData
                    }
                    if (FeedHolderHelper.isVideoClickable(article, clickedCell)) {
                        mLargeImageLayoutStub.large_image.isClickable = true
                        mLargeImageLayoutStub.large_image.setOnClickListener(articleActionListener)
                        articleActionListener?.attachClickView(mLargeImageLayoutStub.large_image)
                        if (isRepost) {
                            // This tag is set only for reposts, so the listener can tell which
                            // inner cell was clicked.
                            mLargeImageLayoutStub.large_image.setTag(R.id.clicked_reposted_cell, clickedCell)
                        }
                    } else {
                        // Clears both the listener and the clickable flag, so a recycled view does
                        // not keep a previous cell's video click.
                        mLargeImageLayoutStub.large_image.setOnClickListener(null)
                        mLargeImageLayoutStub.large_image.isClickable = false
                    }
                    // The download state is refreshed for every video article, whether or not it
                    // is clickable.
                    DownloadStateHelper.updateDownloadState(context, article, null)
                }
                article.mListStyle == 48 -> {
                    mLargeImageLayoutStub.large_image.setOnClickListener(this)
                }
                else -> {
                    // unsupported list type!
                    ErrorReporter.report(Throwable("Not Supported listType=" + article.mListStyle))
                }
            }
        }
    }

    /**
     * Binds only the image: it clears the tag view and applies a non-video cover, then
     * bindLargeImage reapplies the cover from the article's own video flag.
     */
    private fun bindLargeImageForRoot(layoutVal: FeedCellData, cellData: CellRef) {
        (cellData.article?.mRepostArticle ?: cellData.article)?.let { article ->
            val containerId = ViewUtils.generateViewId()
            mLargeImageLayoutStub.tag = containerId
            mLargeImageLayoutStub.fragment_container.id = containerId
            mLargeImageLayoutStub.bindLayoutVal(layoutVal)

            FeedTagHelper.resetTag(layoutVal.tagView)
            layoutVal.applyCover(false)

            bindLargeImage(article, layoutVal)
        }
    }

    /**
     * Applies the cover on every call, but loads the picked image only when it differs from the
     * ImageInfo already tagged on the image view. A repeat bind with an equal ImageInfo skips the
     * load, the resize and the layout sizing, so these keep their earlier values.
     */
    private fun bindLargeImage(article: Article?, layoutVal: FeedCellData) {
        // A repost rounds only the corners given by the last two arguments of getCornerRadii, with
        // radius 6; a standalone article rounds all four corners.
        val cornerRadii = when (isRepost) {
            true -> CornerRadiusUtils.getCornerRadii(0, 0, 6, 6, context)
            else -> CornerRadiusUtils.getUniformRadii(6, context)
        }

        val imageInfo = pickImageInfo(article)
        val isVideo = article?.hasVideo() ?: false
        // A null article gets a non-video cover, because isVideo defaults to false.
        if (article != null && article.useDefaultCover()) {
            layoutVal.applyDefaultCover()
        } else {
            layoutVal.applyCover(isVideo)
        }
        ViewUtils.applyVisibility(layoutVal.infoView, View.GONE)
        if (layoutVal.imageView.getTag(R.id.tag_image_info) != imageInfo) {
            layoutVal.imageView.setTag(R.id.tag_image_info, imageInfo)
            // Example: a screen width of 1080 and padding of 32 give a width of 1016; an 800x600
            // image then gets a height of 1016*600/800 = 762, unless the screen height is smaller.
            val imageWidth = screenWidth - horizontalPadding * 2
            val imageHeight = calcImageHeight(imageInfo, imageWidth, screenHeight)
            ImageBinder.bind(layoutVal.imageView
                    .placeholder(FeedResources.getC4Color())
                    .options(ImageRequestBuilder().cornerRadii(cornerRadii))
                    .resize(imageWidth, imageHeight),
                    imageInfo)

            // The stub and the image view both get the computed height, so the container matches
            // the loaded image.
            ViewUtils.setLayoutSize(mLargeImageLayoutStub, -3, imageHeight)
            ViewUtils.setLayoutSize(mLargeImageLayoutStub.large_image, -3, imageHeight)
            // The duration text and the play icon show only for video articles.
            ViewUtils.setVisibility(mLargeImageLayoutStub.mVideoCoverTimeTxt, if (isVideo) View.VISIBLE else View.GONE)
            ViewUtils.setVisibility(mLargeImageLayoutStub.mVideoCoverPlayIcon, if (isVideo) View.VISIBLE else View.GONE)
        }
    }

    /**
     * Takes the first non-null entry of mImageInfoList, then mLargeImage, then mMiddleImage; an
     * empty or null list falls through to the next source, and null is returned only when all
     * three are missing.
     */
    private fun pickImageInfo(article: Article?): ImageInfo? {
        var imageInfo = article?.mImageInfoList?.firstOrNull { it != null } ?: article?.mLargeImage
        imageInfo = imageInfo ?: article?.mMiddleImage
        return imageInfo
    }

    /**
     * Scales the source aspect ratio to imageWidth with integer division and caps the result at
     * maxImageHeight. A null ImageInfo, a non-positive imageWidth, or an ImageInfo without a
     * positive width and height all yield 0. For example, width 500 for a 1000x4000 image gives
     * 2000, which a screen height of 1920 caps to 1920.
     */
    private fun calcImageHeight(imageInfo: ImageInfo?, imageWidth: Int, maxImageHeight: Int): Int {
        return imageInfo?.let {
            if (imageWidth > 0) (if (!(imageInfo.mHeight > 0 && imageInfo.mWidth > 0)) 0
            else imageWidth * imageInfo.mHeight / imageInfo.mWidth)
                    .let { imageHeight -> if (imageHeight > maxImageHeight) maxImageHeight else imageHeight }
            else null
        } ?: 0
    }

    /**
     * Acts only on taps of the large image, which is wired to this listener for list style 48
     * articles. It registers a provider that returns the large image view for any index, sends the
     * statistics, then opens the gallery with a FeedParams that holds just this cell at position
     * 0.
     */
    override fun onClick(view: View?) {
        when (view) {
            mLargeImageLayoutStub.large_image -> {
                OpinionImageViewerFragment.setImageViewProvider(ObjectListBuilder.of(object : ImageViewProvider() {
                    override fun getImageView(index: Any): View {
                        return mLargeImageLayoutStub.large_image
                    }
                }))
                // The KOL event is sent only from the KOL channel, while the image click count is
                // always reported, with source channel or detail.
                if (getIsFromKOLChannel()) {
                    reportImageClick()
                }
                OpinionStatistics.reportImageClick(0, if (getIsFromKOLChannel()) "channel" else "detail", 1)

                cellRef?.let {
                    val feedParams = FeedParams()
                    feedParams.cells = listOf(it)
                    feedParams.position = 0
                    // The gallery opens only when the cell has an article with a non-null list
                    // key; otherwise the tap only reports statistics.
                    it.article?.let {
                        it.getListKey()?.let {
                            // When mEventParamHelper is unset, a fresh EventParamHelper named
                            // photo_preview is used instead.
                            OpinionPresenterUtils.jumpToGallery(feedParams, mListType, it, cellRef?.article?.mGroupId, 0, context, getIsFromKOLChannel(), mEventParamHelper
                                    ?: EventParamHelper("photo_preview"))
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes the article's item id into the shared mEventParamHelper, passing null when the
     * article is not an ItemIdInfo. It then builds an EventV3 from that helper's params and
     * reports it; the helper itself is changed, so later events built from it carry the same item
     * id.
     */
    private fun reportImageClick() {
        StatisticUtils.putItemIdInfo(mEventParamHelper, cellRef?.article as? ItemIdInfo)
        val event = EventV3()
        event.combineMapV3(StatisticUtils.getParamsMapV3(mEventParamHelper, null))
        EventReporter.report(event)
    }

    override fun getLayoutId() = R.layout.opinion_content_body_layout_large_image
}
