package com.ss.android.application.article.nearby.poi

import com.ss.android.buzz.PoiItem

/**
 * Hears that PoiManager's current POI changed; [newPoi] is null when none could be found.
 */
interface PoiChangeListener {
    fun onPoiChanged(newPoi: PoiItem?)
}
