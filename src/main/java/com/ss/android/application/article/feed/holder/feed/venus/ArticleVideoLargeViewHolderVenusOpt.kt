/*
 * Renders a feed video item as a large image with a white title, an author strip (avatar, name,
 * verification badge and a follow button) and an action info bar. The constructor stores the paint
 * provider and wires the more button and bottom container once. Each bind then runs bindItemData,
 * which finds the source views on first use and switches between the delete layout and the
 * author/action layout according to deleteMode. bindLargeImage sizes the image from the current
 * screen orientation and the article, and enables image clicks only when the feed click mode is 2.
 * The follow button's text and colour follow the article's mUserSubscription, both on bind and
 * after each click, and onUnbind undoes the name/follow swap and resets the action bar.
 */
package com.ss.android.application.article.feed.holder.feed.venus

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.ss.android.article.master.R
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.settings.SettingDisplayModel
import com.ss.android.application.app.nativeprofile.navigator.NativeProfileNavigator
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.feed.ArticleFeedHolder
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.context.ArticleFeedCallback
import com.ss.android.application.article.feed.holder.helper.FeedHolderHelper
import com.ss.android.application.article.feed.holder.util.FeedHolderUtils
import com.ss.android.application.article.feed.holder.feed.venus.paint.PaintProvider
import com.ss.android.application.article.feed.view.FeedActionInfoLayoutView
import com.ss.android.application.article.feed.view.FeedLargeImagelayoutVenusOptView
import com.ss.android.framework.image.binder.ImageBinder
import com.ss.android.framework.locale.LocaleUtils
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.uilib.DebouncedClickListener
import com.ss.android.uilib.base.CircularImageView
import com.ss.android.uilib.base.ShiningView
import com.ss.android.uilib.utils.ShiningViewUtils
import com.ss.android.uilib.utils.ViewUtils

/**
 * Implements View.OnClickListener for the follow button, which updateFollowButton points at this
 * holder.
 */
class ArticleVideoLargeViewHolderVenusOpt(parent: ViewGroup, listAdapter: ArticleListAdapter, context: Context, listCtx: ArticleFeedCallback, viewType: Int, paintProvider: PaintProvider? = null) : ArticleFeedHolder(parent, listAdapter, context, listCtx, viewType), View.OnClickListener {
    /**
     * A null value tells initSourceViews that the source views have not been looked up yet for
     * this holder.
     */
    private var sourceLayout: View? = null
    private var avatarInfoLayout: View? = null
    private var sourceIcon: CircularImageView? = null
    private var sourceName: TextView? = null
    private var shiningView: ShiningView? = null
    private var followView: TextView? = null
    private var bottomContainer: View? = null
    private var moreItemView: View? = null
    private var actionInfoLayout: FeedActionInfoLayoutView? = null

    override fun getLayoutRes(): Int {
        return R.layout.feed_item_video_large_venus_opt
    }

    override fun getAltLayoutRes(): Int {
        return R.layout.opt_feed_item_article_right_image_new_venus
    }

    /**
     * The init block runs after the property initializers above it, so the views assigned in
     * bindActionViews are not overwritten by those null defaults.
     */
    init {
        this.paintProvider = paintProvider
        bindActionViews()
    }

    /**
     * Orientation 1 is portrait, which uses the screen width; any other orientation uses the
     * screen height.
     */
    private fun computeImageWidth(): Int {
        val resources = mContext.resources
        return if (resources.configuration.orientation == 1) {
            ViewUtils.getScreenWidth(mContext)
        } else {
            ViewUtils.getScreenHeight(mContext)
        }
    }

    private fun bindActionViews() {
        moreItemView = holder.root?.findViewById(R.id.cell_info_more_item)
        actionInfoLayout = holder.root?.findViewById(R.id.cell_info_stub)
        moreItemView?.setOnClickListener(clickListener)
        // -1 as an ARGB int is opaque white.
        holder?.titleView?.setTextColor(-1)
        bottomContainer = holder.root?.findViewById(R.id.video_bottom_container)
        // Taps on the bottom container go to actionListener through a DebouncedClickListener built
        // with 500.
        bottomContainer?.setOnClickListener(object : DebouncedClickListener(500) {
            override fun onDebouncedClick(v: View?) {
                actionListener?.onClick(v)
            }
        })
    }

    override fun bindItemData() {
        // Looked up again on every bind rather than relying only on the lookup made at
        // construction.
        actionInfoLayout = holder.root?.findViewById(R.id.cell_info_stub)
        initSourceViews()
        ViewUtils.setVisibility(holder?.footerView, View.GONE)
        // Delete mode shows the cell info view and hides the action bar; normal mode does the
        // reverse and also binds the author strip.
        if (deleteMode) {
            showDeleteLayout()
            ViewUtils.setVisibility(cellViews?.cellInfoView, View.VISIBLE)
            ViewUtils.setVisibility(actionInfoLayout, View.GONE)
        } else {
            hideDeleteLayout()
            ViewUtils.setVisibility(cellViews?.cellInfoView, View.GONE)
            ViewUtils.setVisibility(actionInfoLayout, View.VISIBLE)
            // The action key is set before bind so the bar has it when it binds to this item.
            actionInfoLayout?.setAction("video_action", this)
            actionInfoLayout?.bind(this, itemRef, mListCtx)
            ViewUtils.setVisibility(sourceLayout, View.VISIBLE)
            ViewUtils.setVisibility(avatarInfoLayout, View.VISIBLE)
            sourceIcon?.setPlaceholderRes(R.drawable.vector_pic_face)
            sourceIcon?.let {
                ImageBinder.bindImage(it, article?.mAuthorAvatar)
            }
            ShiningViewUtils.bindVerifyInfo(shiningView, article?.authorVerifyInfo)
            bindSourceName(sourceName)
            FeedHolderHelper.bindTitle(this, holder?.titleView, itemRef)
            setupSourceListeners()
            moreItemView?.setOnClickListener(clickListener)
        }
    }

    override fun bindLargeImage() {
        bindLargeImageLayout()
        cellData?.largeImageLayout?.apply {
            visibility = View.VISIBLE
            isClickable = false
        }
        // The same new id is stored as the image layout's tag and set as the root layout's id, so
        // each bind links the two with a fresh value.
        val id = ViewUtils.generateViewId()
        cellData?.largeImageLayout?.tag = id
        cellData?.rootLayout?.id = id
        val maxWidth = computeImageWidth()
        val imageHeight = FeedHolderUtils.computeImageHeight(article, maxWidth, widthSpec)

        setBottomVisible(true)
        if (cellData?.largeImageLayout != null) {
            cellData?.setArticle(itemRef, actionListener)
        }
        // The large image takes clicks only when the helper allows it and the feed click mode
        // equals 2; otherwise any earlier listener is cleared.
        val showClick = FeedHolderHelper.canClickLargeImage(article, itemRef) && AppData.inst().getFeedClickMode() == 2
        if (showClick) {
            cellData?.largeImage?.setOnClickListener(actionListener)
            cellData?.largeImage?.isClickable = true
            actionListener?.attachImageView(cellData?.largeImage)
        } else {
            cellData?.largeImage?.setOnClickListener(null)
            cellData?.largeImage?.isClickable = false
        }
        // Only the height is derived here, from the article and the width chosen by
        // computeImageWidth.
        ViewUtils.updateLayout(cellData?.largeImage, -3, imageHeight)
        val info = article.mLargeImage
        // Clearing the drawable stops a recycled holder from showing the previous item's picture;
        // the image info is kept in the tag_image_info tag.
        cellData?.largeImage?.setImageDrawable(null)
        cellData?.largeImage?.setTag(R.id.tag_image_info, info)
        setImageSize(maxWidth, imageHeight)

        cellData?.largeImage?.let {
            // Falls back to an empty transition name when the item has no article or key.
            ViewCompat.setTransitionName(it, itemRef?.article?.getTransitionKey() ?: "")
        }
    }

    override fun onUnbind() {
        super.onUnbind()
        // Reverses the swap that updateFollowButton makes, so the next item starts with its name
        // shown and the follow button hidden.
        ViewUtils.setVisibility(sourceName, View.VISIBLE)
        ViewUtils.setVisibility(followView, View.GONE)
        actionInfoLayout?.reset()
    }

    private fun setupSourceListeners() {
        // Only cellType 0 counts as visible, and setSourceVisible never hides views, so other
        // types keep whatever visibility was set earlier in bindItemData.
        setSourceVisible(itemRef?.cellType == 0)
        sourceLayout?.setOnClickListener { view -> mListCtx.bindItemWithState(itemRef, view, null) }
        sourceIcon?.setOnClickListener { view ->
            val setting = SettingDisplayModel.getInstance()
            val friendlyProfile = setting.getProfileDisplayMode()
            // Profile display mode 0 routes the avatar tap through the list callback, like the
            // source layout tap; any other mode opens the native profile with "cell_bottom" and
            // "channel" as its source values.
            if (friendlyProfile == 0) {
                mListCtx.bindItemWithState(itemRef, view, null)
            } else {
                val params = EventParamHelper(mListCtx.eventParamHelper, ArticleVideoLargeViewHolderVenusOpt::class.java.name)
                NativeProfileNavigator.getInstance().openProfile(mContext, article.mMediaId,
                        article.mAuthorName,
                        article.mAuthorAvatar?.mImageInfoUrl,
                        "cell_bottom",
                        "channel",
                        params)
            }
        }
    }

    override fun updateFollowButton(require: Boolean) {
        // Needs the action bar, the item and the source layout, so it does nothing before
        // initSourceViews has found them.
        if (actionInfoLayout == null || itemRef == null || sourceLayout == null) {
            return
        }
        val setting = SettingDisplayModel.getInstance()
        val showFollow = setting?.feedFollowEnabled?.getValue() == true
        if (showFollow) {
            // Users already following keep the name visible and never see the follow button.
            if (itemRef?.article?.mUserSubscription == 1) {
                return
            }
            ViewUtils.setVisibility(sourceName, View.GONE)
            ViewUtils.setVisibility(followView, View.VISIBLE)
            updateFollowText()
            followView?.setOnClickListener(this)
        } else {
            // Width is 0 when the layout has not been measured yet.
            val sourceLayoutWidth = sourceLayout?.width ?: 0
            actionInfoLayout?.setMaxWidth(sourceLayoutWidth)
        }
    }

    override fun bindLargeImageLayout() {
        // Keeps an existing layout and looks up the stub only when none is set.
        cellData?.largeImageLayout = cellData?.largeImageLayout
                ?: holder.root?.findViewById<ViewGroup>(R.id.large_image_layout_stub_venus_opt)
        ViewUtils.setVisibility(cellData?.largeImageLayout, View.VISIBLE)
        (cellData?.largeImageLayout as? FeedLargeImagelayoutVenusOptView)?.bind(cellData)
    }

    private fun initSourceViews() {
        // The lookups run once per holder; later binds reuse the views.
        if (sourceLayout != null) {
            return
        }
        sourceLayout = holder.root?.findViewById(R.id.cell_source_layout)
        avatarInfoLayout = sourceLayout?.findViewById(R.id.avatar_info_venus_opt)
        sourceIcon = sourceLayout?.findViewById(R.id.source_icon)
        sourceName = sourceLayout?.findViewById(R.id.source_name)
        shiningView = sourceLayout?.findViewById(R.id.shining_view)
        followView = sourceLayout?.findViewById(R.id.source_follow)
    }

    override fun setSourceVisible(visible: Boolean) {
        // Returns early only when both the layout and the icon are missing.
        if (sourceLayout == null && sourceIcon == null) {
            return
        }
        if (visible) {
            ViewUtils.setVisibility(sourceLayout, View.VISIBLE)
            ViewUtils.setVisibility(avatarInfoLayout, View.VISIBLE)
        }
    }

    override fun getLargeImageView(): View? {
        return cellData?.largeImage
    }

    /**
     * Hands the article to the list callback, then redraws the button from the subscription state
     * read afterwards.
     */
    override fun onClick(v: View) {
        mListCtx.bindArticleActions(itemRef.article, null)
        updateFollowText()
    }

    private fun updateFollowText() {
        // A subscription value of 1 selects the following text and C3_test colour; any other value
        // selects the follow text and C7_test.
        val following = itemRef?.article?.mUserSubscription == 1
        val context = followView?.context
        LocaleUtils.applyLocale(context)
        val text = context?.let {
            if (following) it.getString(R.string.subscribe_following)
            else it.getString(R.string.subscribe_follow)
        }
        followView?.text = text
        val color = mContext.resources.getColor(
                if (following) R.color.C3_test
                else R.color.C7_test
        )
        followView?.setTextColor(color)
    }

    override fun canShowActionInfo(itemRef: CellRef): Boolean {
        // The answer comes only from the action bar and is false while it has not been found.
        return actionInfoLayout?.canShow(this) ?: false
    }
}
