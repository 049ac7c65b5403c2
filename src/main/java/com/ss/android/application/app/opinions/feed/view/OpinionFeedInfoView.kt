/*
 * Shows the like, comment and share buttons under an opinion feed item. bindData stores the
 * holder, cell and callback, then walks the article's bottomActions list and updates only the
 * buttons named there, switching to immersive colors and icons when the list type is 20. Clicks go
 * through onClick to handlers that forward to the stored ArticleFeedCallback. Until bindData has
 * run, that callback is null and clicks do nothing.
 */
package com.ss.android.application.app.opinions.feed.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.article.NumberFormatter
import com.ss.android.application.article.feed.ArticleFeedHolder
import com.ss.android.application.article.feed.context.ArticleFeedCallback
import com.ss.android.article.master.R
import com.ss.android.framework.statistic.event.EventConstants
import com.ss.android.uilib.base.SimpleDetailActionItemView
import com.ss.android.uilib.utils.ViewUtils

open class OpinionFeedInfoView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {
    private lateinit var mTopView: View
    private lateinit var mLikeItem: SimpleDetailActionItemView
    private lateinit var mCommentItem: SimpleDetailActionItemView
    private lateinit var mShareItem: SimpleDetailActionItemView
    /**
     * Captured from the layout at construction so the normal comment icon can be restored after a
     * blocked or immersive icon has replaced it on a reused view.
     */
    private var mCommentDefaultIcon: Drawable? = null

    private var viewHolder: ArticleFeedHolder? = null
    private var cellRef: CellRef? = null
    private var listType: Int = 0
    private var listContext: ArticleFeedCallback? = null

    init {
        initView()
    }

    /**
     * Because inflate attaches the layout to this LinearLayout, it returns this view itself, and
     * mTopView is the root that the ids are searched from.
     */
    private fun initView() {
        mTopView = View.inflate(context, R.layout.opinion_feed_info_view, this)
        mLikeItem = mTopView.findViewById(R.id.opinion_feed_info_dig_item_opt)!!
        mCommentItem = mTopView.findViewById(R.id.opinion_feed_info_comment_item_opt)!!
        mCommentDefaultIcon = mCommentItem.icon?.drawable
        mShareItem = mTopView.findViewById(R.id.opinion_feed_info_share_item_opt)!!
        bindActionItems()
    }

    private fun bindActionItems() {
        mLikeItem.setOnClickListener(this)
        mCommentItem.setOnClickListener(this)
        mShareItem.setOnClickListener(this)
    }

    // List type 20 uses the immersive styling.
    private fun updateLikeState(listType: Int, isDigg: Boolean) {
        mLikeItem.isSelected = isDigg
        if (listType == 20) {
            mLikeItem.setTextColorStateList(R.color.venus_detail_action_item_txt_immersive_color)
            mLikeItem.setIconResources(R.drawable.vector_feed_toolbar_like_light, R.drawable.vector_feed_toolbar_like1)
        }
    }

    /**
     * Setting the listeners again here has the same effect as at construction. Buttons whose names
     * are absent from bottomActions keep their earlier state.
     */
    fun bindData(viewHolder: ArticleFeedHolder, cellRef: CellRef, listContext: ArticleFeedCallback) {
        bindActionItems()

        this.viewHolder = viewHolder
        this.cellRef = cellRef
        this.listContext = listContext

        val article = cellRef.article
        listType = viewHolder.listType

        article?.let {
            // If bottomActions is null nothing is updated, and unrecognized entries are ignored.
            it.bottomActions?.forEach {
                when (it) {
                    "digg" -> {
                        updateLikeState(listType, article.mUserDigg)
                        setActionCount(mLikeItem, article.mDiggCount.toLong(), R.string.action_forall_digg_empty)
                    }
                    "comment" -> {
                        // With comments disabled, the button stays visible but shows a block icon,
                        // hides its count and no longer takes clicks.
                        if (article.isCommentDisabled()) {
                            ViewUtils.setVisibility(mCommentItem, View.VISIBLE)
                            mCommentItem.icon?.setImageDrawable(
                                VectorDrawableCompat.create(mCommentItem.context.resources,
                                    R.drawable.vector_feed_toolbar_comment_block,
                                    null))
                            ViewUtils.setVisibility(mCommentItem.textView, View.GONE)
                            mCommentItem.isEnabled = false
                        } else {
                            ViewUtils.setVisibility(mCommentItem.textView, View.VISIBLE)
                            mCommentItem.isEnabled = true
                            setActionCount(mCommentItem, article.mCommentCount.toLong(), R.string.action_forall_comment_empty)
                            mCommentItem.icon?.setImageDrawable(mCommentDefaultIcon)
                            if (listType == 20) {
                                mCommentItem.setTextColorStateList(R.color.venus_detail_action_item_txt_immersive_color)
                                mCommentItem.icon?.setImageDrawable(
                                    VectorDrawableCompat.create(mCommentItem.context.resources,
                                        R.drawable.vector_feed_toolbar_comment_light,
                                        null))
                            }
                        }
                    }
                    "share", "share-no-count" -> {
                        // Example: 3 shares and 2 reposts show a formatted 5. If the list contains
                        // "share-no-count", the count stays 0 and setActionCount shows the share
                        // label instead of a number.
                        var shareCount = 0
                        if (!article.bottomActions!!.contains("share-no-count")) {
                            shareCount = article.mShareCount + article.mRepostCount
                            setActionCount(mShareItem, shareCount.toLong(), R.string.share)
                        } else {
                            setActionCount(mShareItem, shareCount.toLong(), R.string.share)
                        }
                        if (listType == 20) {
                            mShareItem.setTextColorStateList(R.color.venus_detail_action_item_txt_immersive_color)
                            mShareItem.icon?.setImageDrawable(
                                VectorDrawableCompat.create(mShareItem.context.resources,
                                    R.drawable.vector_profile_share_light,
                                    null))
                        }
                    }
                }
            }
        }
    }

    /**
     * The tapped view is matched against the three buttons by equality; any other view is ignored.
     */
    override fun onClick(v: View) {
        when (v) {
            mLikeItem -> handleLikeClick(v)
            mShareItem -> handleShareClick(v)
            mCommentItem -> handleCommentClick(v)
        }

    }

    /**
     * The view is always made visible. Positive counts are shown formatted by NumberFormatter,
     * while zero or negative counts show the given string resource as both the zero placeholder
     * and the text.
     */
    private fun setActionCount(view: SimpleDetailActionItemView?, count: Long, emptyStringRes: Int) {
        ViewUtils.setVisibility(view, View.VISIBLE)
        if (count > 0) {
            view?.setText(NumberFormatter.format(count))
        } else {
            view?.setZeroPlaceholder(resources.getString(emptyStringRes))
            view?.setText(resources.getString(emptyStringRes))
        }
    }

    /**
     * Forwards to handleFeedMenu with the like button as the anchor; the boolean passed as view ==
     * mLikeItem is true whenever this branch runs.
     */
    private fun handleLikeClick(view: View) {
        if (view == mLikeItem) {
            listContext?.handleFeedMenu(viewHolder, cellRef, mLikeItem, null, view == mLikeItem, false)
        }
    }

    /**
     * The click position passed on is IMMERSIVE for list type 20 and DEFAULT for every other list
     * type.
     */
    private fun handleShareClick(view: View) {
        listContext?.unbindItemWithAction(cellRef, view, if (listType == 20) {
            EventConstants.ClickPosition.IMMERSIVE
        } else {
            EventConstants.ClickPosition.DEFAULT
        })
    }

    /**
     * Forwards the stored cell and the tapped view to bindItemWithFlag with the flag set to true.
     */
    private fun handleCommentClick(view: View) {
        listContext?.bindItemWithFlag(cellRef, view, true)
    }

    companion object
}
