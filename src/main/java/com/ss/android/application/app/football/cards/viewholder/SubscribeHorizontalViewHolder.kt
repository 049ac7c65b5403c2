/*
 * Binds one cell of a horizontal strip of followed topics, choosing its look and click action from
 * the model's id parsed as a number. Positive ids show the topic image and an optional update dot;
 * a click reports analytics events and routes to the hashtag detail page. The ids -100 and -200
 * show a tinted add icon, either in the image view or beside the guide text, and open the favorite
 * selection dialog. Each bind first hides all three views and clears the click listener, so a
 * recycled holder drops the previous cell's state.
 */
package com.ss.android.application.app.football.cards.viewholder

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.ss.android.application.app.football.entity.FootballTeamItemModel
import com.ss.android.framework.image.binder.ImageBinder
import com.ss.android.application.app.football.event.FootballEventReporter
import com.ss.android.application.app.football.myfavor.favordialog.FavorSelectDialogFragment
import com.ss.android.application.article.detail.newdetail.comment.RichTextTinker
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.article.master.R
import com.ss.android.framework.AppInit
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.uilib.DebouncedClickListener
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils

/**
 * 关注_头部关注列表 item ViewHolder
 */
class SubscribeHorizontalViewHolder(itemView: View, val eventParamHelper: EventParamHelper) : RecyclerView.ViewHolder(itemView) {

    private val mSourceIcon: SSImageView by lazy {
        itemView.findViewById<SSImageView>(R.id.football_feed_subscribe_horizontal_item_icon)
    }

    private val mRedDot: SSImageView by lazy {
        itemView.findViewById<SSImageView>(R.id.football_feed_subscribe_horizontal_item_dot)
    }

    private val mGuideText: SSTextView by lazy {
        itemView.findViewById<SSTextView>(R.id.football_feed_subscribe_horizontal_item_guide)
    }

    fun bind(model: FootballTeamItemModel) {
        hideSecondaryViews()
        itemView.setOnClickListener(null)
        // A null or non-numeric id becomes 0, which matches no branch, so the cell stays empty and
        // unclickable; for example "42" takes the topic branch and "abc" shows nothing.
        val topicId = (model.id)?.run { toLongOrNull() } ?: 0L
        when {
            topicId > 0 -> {
                ViewUtils.setVisibility(mSourceIcon, View.VISIBLE)
                mSourceIcon.setPlaceholderRes(R.drawable.vector_football_team_placeholder)
                    .setNoPlaceholder()
                    .let { ImageBinder.bind(it, model.image?.getImage()) }
                // The dot is only ever made visible here; a cell without updates depends on
                // hideSecondaryViews at the start of bind to hide it.
                if (model.hasUpdate) {
                    ViewUtils.setVisibility(mRedDot, View.VISIBLE)
                }
                itemView.setOnClickListener(object : DebouncedClickListener() {
                    override fun onDebouncedClick(v: View?) {
                        // A child helper is built from the holder's params under the
                        // RichTextTinker class name and gets the topic id, name, class 1 and click
                        // source. The same helper is reported and then turned into a bundle for
                        // the route, so the detail page receives these params.
                        val helper =
                            EventParamHelper(eventParamHelper, RichTextTinker::class.java.name).also {
                                it.addParam("topic_id", topicId.toString())
                                it.addParam("topic_click_by", "group_detail")
                                it.addIntParam("topic_class", 1)
                                it.addParam("topic_name", model.name)
                                it.addParam("topic_click_by", "icon")
                            }
                        EventReporter.report(helper)
                        FootballEventReporter.reportIconClick(topicId.toString(), model.name)
                        // Opens the hashtag detail route with the topic id as forum_id and the
                        // mapped item type as forum_type; for example, itemType 2 gives forum_type
                        // "5".
                        com.bytedance.router.Router.buildRoute(AppInit.appContext, "//milevik/hashtag_detail")
                            .withParam("forum_id", topicId.toString())
                            .withParam("forum_type", resolveItemType(model).toString())
                            .withParam(helper.toBundle(null))
                            .open()
                    }
                })
            }
            // -100: "add" icon entry that opens the favorite selection dialog
            topicId == -100L -> {
                ViewUtils.setVisibility(mSourceIcon, View.VISIBLE)
                val drawable = VectorDrawableCompat.create(itemView.context.resources, R.drawable.vector_follow_add, null)
                // mutate gives this drawable its own state, so the tint does not spread to other
                // drawables loaded from the same resource; if create returns null, the icon is set
                // to null.
                drawable?.mutate()
                drawable?.setTint(ContextCompat.getColor(itemView.context, R.color.C7_test))
                mSourceIcon.setImageDrawable(drawable)
                itemView.setOnClickListener(object : DebouncedClickListener() {
                    override fun onDebouncedClick(v: View?) {
                        FavorSelectDialogFragment.show(itemView.context, eventParamHelper)
                    }
                })
            }
            // -200: guide text entry that opens the favorite selection dialog
            topicId == -200L -> {
                ViewUtils.setVisibility(mGuideText, View.VISIBLE)
                val drawable = VectorDrawableCompat.create(itemView.context.resources, R.drawable.vector_follow_add, null)
                drawable?.mutate()
                drawable?.setTint(ContextCompat.getColor(itemView.context, R.color.C7_test))
                // Here the tinted add icon sits at the start of the guide text with 8 dp of
                // padding, instead of in the image view used by the -100 entry.
                mGuideText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                val padding = ViewUtils.dpToPx(8).toInt()
                mGuideText.compoundDrawablePadding = padding
                itemView.setOnClickListener(object : DebouncedClickListener() {
                    override fun onDebouncedClick(v: View?) {
                        FavorSelectDialogFragment.show(itemView.context, eventParamHelper)
                    }
                })
            }
        }
    }

    /**
     * Every view starts as GONE, and each branch of bind then shows only the views it needs.
     */
    private fun hideSecondaryViews() {
        ViewUtils.setVisibility(mSourceIcon, View.GONE)
        ViewUtils.setVisibility(mRedDot, View.GONE)
        ViewUtils.setVisibility(mGuideText, View.GONE)
    }

    /**
     * Maps itemType 1 (a team) to 5 and 2 to 5; any other value, including unknown ones, gives 0.
     */
    private fun resolveItemType(team: FootballTeamItemModel): Int = when (team.itemType) {
        1 -> 5
        2 -> 5
        else -> 0
    }
}
