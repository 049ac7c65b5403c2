package com.ss.android.application.app.mainpage.category.event

import com.ss.android.framework.statistic.event.StatisticEvent2

/**
 * Events of the category panel that the expand button next to the category strip opens.
 */
class CategoryExpandEvent {
    /** The user opened or closed the category panel. */
    class CategoryExpandPayload : StatisticEvent2() {
        override fun getTagName(): String = "category_expand"
    }
}
