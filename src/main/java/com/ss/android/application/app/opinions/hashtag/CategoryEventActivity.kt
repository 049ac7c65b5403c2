/*
 * Reports category analytics for a slide-back activity. reportEnter stores the category and start
 * time, then sends a click-category event. A later reportExit sends a stay event with the elapsed
 * seconds and clears the start time. Both events carry the view_tab and category_name values from
 * eventParams. Both calls do nothing unless a subclass overrides shouldTrack to return true,
 * because the default returns false.
 */
package com.ss.android.application.app.opinions.hashtag

import com.ss.android.application.app.event.AppEvents.ClickCategoryEvent
import com.ss.android.application.app.stats.events.CategoryMapEvent
import com.ss.android.application.app.event.AppEvents.StayCategoryEvent
import com.ss.android.framework.page.slideback.AbsSlideBackActivity
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.event.StatisticEvent4
import java.util.HashMap

abstract class CategoryEventActivity : AbsSlideBackActivity() {
    /**
     * Start time in epoch milliseconds, where 0 means no open visit, so calling reportExit without
     * a prior reportEnter sends nothing.
     */
    private var enterTime = 0L
    private var categoryName: String? = null

    fun reportEnter(hashtagRelated: String?, categoryName: String?) {
        if (!shouldTrack(hashtagRelated)) {
            return
        }

        this.categoryName = categoryName

        enterTime = System.currentTimeMillis()

        val clickCategoryEvent = ClickCategoryEvent()
        clickCategoryEvent.combineEvent(buildEventParams())
        clickCategoryEvent.isSubCategory = 1
        clickCategoryEvent.mEnterBy = categoryName
        EventReporter.getInstance()
        EventReporter.report(
            getActivityContext()!!.applicationContext,
            clickCategoryEvent.toV3(getEventParamHelper())
        )
    }

    private fun buildEventParams(): StatisticEvent4 {
        val c = CategoryMapEvent()

        val hashMap = HashMap<String, String>()
        hashMap.put("View Tab", eventParams.getParam("view_tab"))
        hashMap.put("View Channel", eventParams.getParam("category_name"))
        c.combineMap(hashMap)
        return c
    }

    fun reportExit(hashtagRelated: String?) {
        if (!shouldTrack(hashtagRelated)) {
            return
        }

        if (enterTime > 0) {
            var stayTime = System.currentTimeMillis() - enterTime
            // A negative span, such as when the wall clock moves back, is clamped to 0.
            if (stayTime < 0) {
                stayTime = 0
            }

            val event = StayCategoryEvent()
            event.combineEvent(buildEventParams())
            event.isSubCategory = 1
            // Fractional seconds, so 2500 ms becomes 2.5.
            event.mStayTime = stayTime / 1000.0
            event.mEnterBy = categoryName

            EventReporter.getInstance()
            EventReporter.report(getActivityContext(), event.toV3(getEventParamHelper()))
        }
        // The reset means a repeated reportExit cannot report the same visit twice.
        enterTime = 0
    }

    open fun shouldTrack(hashtagRelated: String?): Boolean {
        return false
    }
}
