package com.ss.android.application.app.nativeprofile.tabs

import androidx.fragment.app.Fragment

/** One page of a tabbed page: its title and its fragment. */
class TabItem(val title: PagerSlidingTabStrip.TabTitle, val fragment: Fragment)
