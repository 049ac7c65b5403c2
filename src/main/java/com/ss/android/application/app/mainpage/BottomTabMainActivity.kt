package com.ss.android.application.app.mainpage

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.ss.android.article.master.R
import com.ss.android.uilib.base.page.AbsActivity

/**
 * The main screen: the current tab's page above the bottom tab bar. The tabs' pages come in with
 * their own parts.
 */
class BottomTabMainActivity : AbsActivity() {

    /** A bottom tab: the id of its view, its label, and how its page is made. */
    private class Tab(val viewId: Int, val labelRes: Int, val tag: String, val createPage: () -> Fragment)

    private val tabs = listOf(
        Tab(R.id.bottom_tab_stories, R.string.bottom_tab_stories, "tab_stories") { StoriesCategoryPage() },
        Tab(R.id.bottom_tab_photo, R.string.bottom_tab_photo, "tab_photo") { PhotoCategoryPage() },
        Tab(R.id.bottom_tab_me, R.string.bottom_tab_me, "tab_me") { MeTabFragment() }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bottom_tab_main_activity)
        val bar = findViewById<LinearLayout>(R.id.bottom_tab_bar)!!
        for (tab in tabs) {
            val view = TextView(this)
            view.id = tab.viewId
            view.setText(tab.labelRes)
            view.gravity = Gravity.CENTER
            view.setOnClickListener { selectTab(tab) }
            bar.addView(view, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        }
        // After a restart the fragment manager brings back the page that was shown.
        selectTab(tabs.firstOrNull { supportFragmentManager.findFragmentByTag(it.tag)?.isHidden == false } ?: tabs[0])
    }

    /** Shows [tab]'s page, made on its first selection and kept while other tabs are shown. */
    private fun selectTab(tab: Tab) {
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        for (other in tabs) {
            val page = fm.findFragmentByTag(other.tag)
            if (other !== tab && page != null && !page.isHidden) {
                transaction.hide(page)
            }
        }
        val page = fm.findFragmentByTag(tab.tag)
        if (page == null) {
            transaction.add(R.id.main_tab_content, tab.createPage(), tab.tag)
        } else {
            transaction.show(page)
        }
        transaction.commitNow()
        for (other in tabs) {
            findViewById<TextView>(other.viewId)!!.setTextColor(ContextCompat.getColor(this,
                if (other === tab) R.color.bottom_tab_text_selected else R.color.bottom_tab_text_normal))
        }
    }

    /** The page of the tab that is shown, or null before one is. */
    fun getCurrentTabFragment(): Fragment? =
        tabs.asSequence().mapNotNull { supportFragmentManager.findFragmentByTag(it.tag) }.firstOrNull { !it.isHidden }
}
