package com.ss.android.application.article.detail

import com.ss.android.framework.statistic.event.StatisticEvent4

/** A page that hosts a detail page: it gives the statistics parameters the detail's events carry. */
interface DetailPageHost {
    /** The parameters of the item shown (useCache: the ones already built may be given), or null. */
    fun getStatisticParam(useCache: Boolean): StatisticEvent4?

    /** The parameters of where the page was opened from, or null. */
    fun getSourceParam(): StatisticEvent4?
}
