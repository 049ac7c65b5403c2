package com.ss.android.application.app.nativeprofile.tabs

/** The tab strip's pieces: a tab's title, by the tab's id and the text it shows. */
class PagerSlidingTabStrip {
    class TabTitle(val id: String?, val text: String?)
}
