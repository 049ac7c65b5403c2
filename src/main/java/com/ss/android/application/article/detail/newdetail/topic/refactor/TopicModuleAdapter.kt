/*
 * Feeds a RecyclerView of topic modules, one row per module, each drawn by a view chosen from the
 * module's viewType. Binding passes the module and the shared presenter through the holder to the
 * view's bindModule. setModules replaces the whole list. removeArticlesByAuthor prunes article
 * cells in place, drops any article module it empties, and notifies the removed row and its
 * neighbours.
 */
package com.ss.android.application.article.detail.newdetail.topic.refactor

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.detail.newdetail.topic.TopicPresenter
import com.ss.android.application.article.detail.newdetail.topic.base.TopicBaseAdapter
import com.ss.android.application.article.detail.newdetail.topic.feed.TopicRecentView
import com.ss.android.application.article.detail.newdetail.topic.header.TopicHeaderView
import com.ss.android.application.article.detail.newdetail.topic.timeline.TopicTimelineView
import com.ss.android.application.article.detail.newdetail.topic.twitter.TopicTwitterView
import com.ss.android.application.article.detail.newdetail.topic.vote.TopicVoteView
import com.ss.android.framework.statistic.params.EventParamHelper

open class TopicModuleAdapter(private val mEventParamHelper: EventParamHelper, private val presenter: TopicPresenter): TopicBaseAdapter() {
    /**
     * The adapter's own copy of the module list; adapter positions index straight into it.
     */
    private val mData = ArrayList<TopicModule>()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder as TopicViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    open fun createHolder(parent: ViewGroup, viewType: Int) : TopicViewHolder {
        val context = parent.context
        // These keys must match the viewType each module passes to TopicModule: 1 for recent, 3
        // for timeline, 5 for header. Types 0, 1 and any unknown type all get a TopicRecentView.
        // Only the header view receives the presenter at creation.
        return when (viewType) {
            0 -> DefaultTopicModule(TopicRecentView(context))
            1 -> TopicRecentHolder(TopicRecentView(context))
            2 -> TertiaryTopicModule(TopicVoteView(context))
            3 -> TopicTimelineHolder(TopicTimelineView(context))
            4 -> SecondaryTopicModule(TopicTwitterView(context))
            5 -> TopicHeaderHolder(TopicHeaderView(context, presenter))
            else -> TopicRecentHolder(TopicRecentView(context))
        }
    }

    open fun bindHolder(holder: TopicViewHolder, position: Int) {
        val module = mData[position]
        holder.bind(module, presenter)
    }

    override fun getItemViewType(position: Int): Int {
        return mData[position].viewType
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Copies the given modules into mData, dropping the old ones, then redraws every row.
     */
    fun setModules(data: List<TopicModule>) {
        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Removes the first module of this type whose article list is non-null and empty. When called
     * from removeArticlesByAuthor a match always exists, since the module that just emptied
     * qualifies. Example with [header, recent, timeline] and recent emptied: index 1 is removed, 2
     * rows remain, and 1 row (2 - 1) starting at row 0 is rebound.
     */
    private fun removeModuleByType(type: Int) {
        var index = -1
        for (module in mData) {
            index++
            if (module.viewType == type && module.articles?.isEmpty() == true) {
                break
            }
        }
        mData.removeAt(index)
        notifyItemRemoved(index)
        if (mData.size == index) {
            // the last module was removed: refresh the cell above it so it can update its bottom divider
            notifyItemChanged(Math.max(0, index - 1), true)
        } else {
            notifyItemRangeChanged(Math.max(0, index - 1), mData.size - index)
        }
    }

    /**
     * Deletes, from every article-holding module, the cells whose author id equals uid. The id
     * falls back to the subscribe item's user id, then to -1, so a uid of -1 also matches cells
     * with neither id.
     */
    fun removeArticlesByAuthor(uid: Long) {
        val iterator = mData.iterator()

        label@while (iterator.hasNext()) {
            val module = iterator.next()

            // only the module types 0, 1 and 3 hold article lists
            when(module.viewType) {
                1 -> {}
                3 -> {}
                0 -> {}
                else -> continue@label
            }

            // removeAll collects the lazy filter into a list before removing anything. Modules
            // that still have articles afterwards stay in place.
            module.articles?.let { articles ->
                articles.asSequence()
                        .filter {
                            (it.article?.mAuthorId ?: it.article?.mSubscribeItem?.getUserId() ?: -1) == uid
                        }
                        .let {
                            articles.removeAll(it)
                        }
                // Removing a module changes mData under this iterator, so the scan restarts from
                // the top by recursion and this call returns without using the iterator again.
                // Each restart follows at least one removal, so the recursion ends.
                if (articles.isEmpty()) {
                    // delete this module
                    removeModuleByType(module.viewType)
                    // find next
                    removeArticlesByAuthor(uid)
                    return
                }
            }

        }

    }
}
