package com.ss.android.application.app.search

/** Search settings of the main page. */
object SearchSettings {
    /** Whether the main page shows its search bar over the feed; MainPageBase always does. */
    @JvmStatic
    fun isSearchBarShown(): Boolean = true
}
