package com.ss.android.application.app.mainpage

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ss.android.article.master.R
import com.ss.android.uilib.base.page.AbsActivity

/**
 * The main screen: the current tab's page above the bottom tab bar. The tabs' pages come in with
 * their own parts.
 */
class BottomTabMainActivity : AbsActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bottom_tab_main_activity)
    }

    /** The page of the tab that is shown, or null before one is. */
    fun getCurrentTabFragment(): Fragment? = supportFragmentManager.findFragmentById(R.id.main_tab_content)
}
