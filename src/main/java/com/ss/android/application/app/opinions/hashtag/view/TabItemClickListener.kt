package com.ss.android.application.app.opinions.hashtag.view

/** Hears a tap on a hashtag page's tab. */
interface TabItemClickListener {
    fun onTabItemClick(position: Int)
}
