package com.ss.android.application.app.nativeprofile.tabs

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** The pages of a tabbed page, one fragment per TabItem, titled by the item. */
class TabsPagerAdapter(context: Context?, fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT) {
    private val items = ArrayList<TabItem>()

    fun setItems(tabItems: List<TabItem>) {
        items.clear()
        items.addAll(tabItems)
        notifyDataSetChanged()
    }

    /** The fragment of page [position], or null. */
    fun getFragment(position: Int): Fragment? = items.getOrNull(position)?.fragment

    override fun getItem(position: Int): Fragment = items[position].fragment

    override fun getCount(): Int = items.size

    override fun getPageTitle(position: Int): CharSequence? = items[position].title.text
}
