/*
 * Binds a grid of football teams and leagues that the user can follow. Clicking a cell flips that
 * item's subscribe flag at once, redraws the cell, and sends a follow or unfollow request through
 * SubscribeManager; a failed or cancelled request flips the flag back. A user who is not logged in
 * goes through SpipeData's login check first, and the toggle runs only if login succeeds. setItems
 * replaces the whole list. The holder lifecycle overrides pass attach, detach and recycle events
 * on to FavorViewHolder so that its image request follows the view.
 */
package com.ss.android.application.app.football.myfavor.favordialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.core.SpipeData
import com.ss.android.application.app.football.entity.FootballTeamItemModel
import com.ss.android.application.article.subscribe.SubscribeManager
import com.ss.android.application.subscribe.SubscribeActions
import com.ss.android.application.subscribe.model.SubscribeHashtagItem
import com.ss.android.article.master.R
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.uilib.DebouncedClickListener

class FavorSelectAdapter(private val mContext: Context,
                         val mEventParamHelper: EventParamHelper)
    : RecyclerView.Adapter<FavorViewHolder>() {

    /**
     * This is called only after a request succeeds, with the id and follow state that the callback
     * reports.
     */
    interface SubscribeAdapterListener {
        fun onSubscribeChanged(id: Long, hasSubscribe: Boolean)
    }

    private var subscribeListener: SubscribeAdapterListener? = null
    /**
     * The adapter keeps its own list; setItems copies the given entries into it, so later changes
     * to the caller's list don't show here.
     */
    private val items = ArrayList<FootballTeamItemModel>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavorViewHolder {
        val view = LayoutInflater.from(mContext)
                .inflate(R.layout.football_feed_favor_dialog_subscribe_grid_item, parent, false)
        return FavorViewHolder(view)
    }

    override fun onBindViewHolder(holder: FavorViewHolder, position: Int) {
        // getOrNull makes an out-of-range position bind nothing instead of throwing.
        val item = items.getOrNull(position)
        item?.let {
            holder.bind(item)
            holder.itemView.setOnClickListener(object : DebouncedClickListener() {
                override fun onDebouncedClick(v: View?) {
                    // The action name comes from the state before the toggle: an item that is
                    // already subscribed gives "unfollow".
                    val followAction = if (item.hasSubscribe) "unfollow" else "follow"
                    if (SpipeData.getInstance().isLoggedIn) {
                        toggleSubscription(position, holder)
                    } else {
                        // Here the toggle waits for the login callback, and a false result leaves
                        // the item as it was.
                        SpipeData.getInstance().checkLoginWith(mContext, followAction, mEventParamHelper, object : SpipeData.LoginCallback{
                            override fun onResult(success: Boolean) {
                                if (success) {
                                    toggleSubscription(position, holder)
                                }
                            }
                        })
                    }
                }
            })
        }
    }

    fun setItems(list: List<FootballTeamItemModel>) {
        items.clear()
        items.addAll(list)
        // notifyDataSetChanged redraws every cell, because the new list may differ at any
        // position.
        notifyDataSetChanged()
    }

    override fun onViewRecycled(holder: FavorViewHolder) {
        super.onViewRecycled(holder)
        holder.onRecycled()
    }

    override fun onViewAttachedToWindow(holder: FavorViewHolder) {
        super.onViewAttachedToWindow(holder)
        holder.onAttached()
    }

    override fun onViewDetachedFromWindow(holder: FavorViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.onDetached()
    }

    private fun toggleSubscription(position: Int, holder: FavorViewHolder) {
        // click logined user, toggle subscribe status
        items[position].hasSubscribe = !items[position].hasSubscribe
        // The flag is flipped and the cell redrawn before the request, and the request then uses
        // the new flag as its target. For example, an unsubscribed item becomes hasSubscribe true
        // and toggleFollow is asked to follow it.
        notifyItemChanged(position)

        // Only teams and leagues map to a SubscribeHashtagItem; for any other item no request is
        // sent.
        val subscribeItem: SubscribeHashtagItem? = when {
            items[position].isTeam() -> items[position].toSubscribeFootballTeamItem()
            items[position].isLeague() -> items[position].toSubscribeFootballLeagueItem()
            else -> null
        }

        subscribeItem?.let { item ->
            SubscribeManager.getInstance().toggleFollow(items[position].hasSubscribe, item, object : SubscribeActions.FollowCallback {
                override fun onProgress(result: Boolean, followId: Long, isFollow: Boolean) {}

                override fun onResult(result: Boolean, followId: Long, isFollow: Boolean, errorCode: Int) {
                    if (result) {
                        subscribeListener?.onSubscribeChanged(followId, isFollow)
                    }

                    // A failed result reverts the flag, and onCancel is treated the same way as a
                    // failure.
                    revertOnFailure(result)
                }

                override fun onCancel() {
                    revertOnFailure(false)
                }

                // Reverting flips the flag a second time and redraws the cell, which restores the
                // state from before the click.
                private fun revertOnFailure(result: Boolean) {
                    if (!result) {
                        items[position].hasSubscribe = !items[position].hasSubscribe
                        notifyItemChanged(position)
                    }
                }
            })
        }

        // The animation plays only when the click made the item subscribed, and it starts before
        // the request result arrives.
        if (items[position].hasSubscribe) {
            holder.playSubscribeAnimation()
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setSubscribeListener(subscribeAdapterListener: SubscribeAdapterListener) {
        subscribeListener = subscribeAdapterListener
    }
}
