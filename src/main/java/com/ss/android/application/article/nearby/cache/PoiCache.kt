/*
 * Holds the nav items last fetched, keyed by the location used for that fetch.
 */
package com.ss.android.application.article.nearby.cache

import android.location.Location
import com.ss.android.application.article.nearby.model.PoiNavItem

object PoiCache {

    val locationPoiMap = HashMap<Location, List<PoiNavItem>>()

}
