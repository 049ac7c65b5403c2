/*
 * Lays out one tab per page of a ViewPager, titled by the adapter's page titles, and builds the
 * tabs again each time the adapter reports a data change.
 */
package com.ss.android.application.app.opinions.hashtag.view

import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager
import com.ss.android.uilib.tablayout.SlidingTabLayout

/** The hashtag page's tab row: one tab per page of its pager, rebuilt when the pages change. */
class HashtagTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SlidingTabLayout(context, attrs) {

    fun setupWithViewPager(viewPager: ViewPager) {
        // Without an adapter there are no titles, so nothing is set up or observed.
        val adapter = viewPager.adapter ?: return
        val rebuild = {
            setViewPager(viewPager, (0 until adapter.count).map { adapter.getPageTitle(it) })
        }
        adapter.registerDataSetObserver(object : DataSetObserver() {
            override fun onChanged() {
                rebuild()
            }
        })
        rebuild()
    }

    fun setTabItemClickListener(listener: TabItemClickListener) {
        // The tapped tab's position goes to the listener unchanged.
        onTabClick = { listener.onTabItemClick(it) }
    }
}
