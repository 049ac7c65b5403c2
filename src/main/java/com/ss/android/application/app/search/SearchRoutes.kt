package com.ss.android.application.app.search

import android.app.Activity

/**
 * Where the app's search entries lead.
 */
object SearchRoutes {
    /** The activity a search entry opens, with the extras "search_source" and "category". */
    @JvmField
    var searchActivityClass: Class<out Activity> = SearchActivity::class.java
}
