package com.ss.android.uilib.tablayout

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.ss.android.article.master.R

/**
 * A row of tab titles over a ViewPager: a tap on a title shows its page, and the title of the page
 * shown is bold and selected. The first tabs get the ids sliding_tab_0 to sliding_tab_5.
 */
open class SlidingTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : HorizontalScrollView(context, attrs) {
    private val strip = LinearLayout(context)
    private var pager: ViewPager? = null
    private val pageListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            select(position)
        }
    }

    /** Hears taps on the tabs (before the page changes). */
    var onTabClick: ((Int) -> Unit)? = null

    init {
        isHorizontalScrollBarEnabled = false
        strip.orientation = LinearLayout.HORIZONTAL
        addView(strip, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /** Shows one tab per title over [viewPager]. */
    fun setViewPager(viewPager: ViewPager, titles: List<CharSequence?>) {
        pager?.removeOnPageChangeListener(pageListener)
        pager = viewPager
        viewPager.addOnPageChangeListener(pageListener)
        strip.removeAllViews()
        titles.forEachIndexed { index, title ->
            val tab = TextView(context)
            TAB_IDS.getOrNull(index)?.let { tab.id = it }
            tab.text = title
            tab.gravity = Gravity.CENTER
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            val padding = (12 * resources.displayMetrics.density).toInt()
            tab.setPadding(padding, 0, padding, 0)
            tab.setOnClickListener {
                onTabClick?.invoke(index)
                viewPager.currentItem = index
            }
            strip.addView(tab, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        select(viewPager.currentItem)
    }

    /** The tab views, in order. */
    fun getTabCount(): Int = strip.childCount

    private fun select(position: Int) {
        for (i in 0 until strip.childCount) {
            val tab = strip.getChildAt(i) as TextView
            tab.isSelected = i == position
            tab.setTypeface(null, if (i == position) Typeface.BOLD else Typeface.NORMAL)
        }
    }

    companion object {
        private val TAB_IDS = intArrayOf(
            R.id.sliding_tab_0, R.id.sliding_tab_1, R.id.sliding_tab_2,
            R.id.sliding_tab_3, R.id.sliding_tab_4, R.id.sliding_tab_5
        ).toList()
    }
}
