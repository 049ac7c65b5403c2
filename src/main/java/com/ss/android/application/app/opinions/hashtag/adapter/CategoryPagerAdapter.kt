/*
 * Backs a ViewPager of category tabs. setItems replaces the ParamWrapper list and notifies the
 * pager. getItem builds a fragment for a position by matching the entry's category string, and
 * getPageTitle shows its categoryName. setPrimaryItem tracks the visible page through a weak
 * reference, so on each page change the previous FeedPage gets onPageHidden and the new one gets
 * onPageShown. The event helper is a child of the one passed in, and it is written into the
 * arguments of the hashtag and football status tabs.
 */
package com.ss.android.application.app.opinions.hashtag.adapter

import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.ss.android.application.app.football.schedule.FootballScheduleFragment
import com.ss.android.application.app.football.status.FootballStatusFragment
import com.ss.android.application.app.opinions.hashtag.HashtagPostFragment
import com.ss.android.application.article.category.CategoryItem
import com.ss.android.application.article.feed.FeedPage
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.framework.statistic.params.EventParamHelper
import java.lang.ref.WeakReference

class CategoryPagerAdapter(eventParamHelper: EventParamHelper, manager: FragmentManager) : FragmentStatePagerAdapter(manager) {
    private val items: ArrayList<ParamWrapper> = ArrayList<ParamWrapper>(5)
    /**
     * Held weakly so the adapter does not keep a destroyed fragment alive, and a cleared reference
     * simply counts as a page change.
     */
    private var currentRef: WeakReference<Any>? = null
    private val eventHelper: EventParamHelper

    var currentFragment: Fragment? = null
        private set

    init {
        this.eventHelper = EventParamHelper(eventParamHelper, javaClass.name)
    }

    override fun getItem(position: Int): Fragment {
        // Each call returns a new instance whose setup comes only from the entry at that position.
        when (items[position].category) {
            "545" -> {
                val category = HashtagPostFragment()

                val hashtagArguments = Bundle()
                hashtagArguments.putString("category", items[position].category)
                hashtagArguments.putString("category_config_mark", items[position].forumId.toString())
                hashtagArguments.putLong("forum_id", items[position].forumId)
                hashtagArguments.putInt("category_type", items[position].forumType)
                eventHelper.writeToBundle(hashtagArguments)

                // categoryItem is set directly alongside the arguments, because
                // HashtagPostFragment reads it in onCreate for its event and stat params.
                category.categoryItem = CategoryItem(items[position].category, null)
                category.arguments = hashtagArguments
                return category
            }
            "667" -> {
                val footballScheduleFragment = FootballScheduleFragment()

                val footballScheduleArguments = Bundle()
                // forum_type is the mapped ParamWrapper.forumType, so refer type 4 becomes 1 here.
                footballScheduleArguments.putInt("forum_type", items[position].forumType)
                footballScheduleArguments.putLong("forum_id", items[position].forumId)

                footballScheduleFragment.arguments = footballScheduleArguments
                return footballScheduleFragment
            }
            "668" -> {
                val footballStatusFragment = FootballStatusFragment()
                val footballArguments = Bundle()
                footballArguments.putLong("forum_id", items[position].forumId)
                footballArguments.putInt("forum_type", items[position].forumType)
                eventHelper.writeToBundle(footballArguments)

                footballStatusFragment.arguments = footballArguments
                return footballStatusFragment
            }
            "520", "521" -> {
                val category2 = HashtagPostFragment()

                val arguments = Bundle()
                arguments.putString("category", items[position].category)
                arguments.putString("category_config_mark", items[position].forumId.toString())
                arguments.putLong("forum_id", items[position].forumId)
                eventHelper.writeToBundle(arguments)

                category2.categoryItem = CategoryItem(items[position].category, null)
                category2.arguments = arguments
                return category2
            }
            else -> {
                // An unmatched category yields a blank Fragment instead of throwing, so its tab
                // still appears.
                return Fragment()
            }
        }
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return items[position].categoryName
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, current: Any) {
        super.setPrimaryItem(container, position, current)
        // The cast holds because getItem only ever returns fragments.
        currentFragment = current as Fragment

        val ref: Any? = currentRef?.get()
        // Pages are compared by identity, so re-selecting the same page sends neither callback.
        if (ref !== current && ref is FeedPage) {
            ref.onPageHidden()
        }

        if (ref !== current) {
            currentRef = WeakReference(current)
            if (current is FeedPage) {
                current.onPageShown()
            }
        }
    }

    fun setItems(data: List<ParamWrapper>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun getItemParams(position: Int): ParamWrapper {
        val safePosition = position

        // An out-of-range position, including any position on an empty list, is reported and
        // answered with an all-default ParamWrapper rather than thrown.
        if (position in 0..(items.size - 1)) {
            return items[safePosition]
        } else {
            ErrorReporter.report(ArrayIndexOutOfBoundsException())
            return ParamWrapper()
        }
    }
}
