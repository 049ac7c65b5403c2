/*
 * Measures how long a page stays visible and reports it as a module stay event tagged with
 * pageName. Timing starts on resume while visible, or when the page turns visible while added. It
 * stops on pause or when the page is hidden. Afterwards startTime goes back to 0, so a pause
 * followed by a hide reports only once.
 */
package com.ss.android.application.app.football.page

import com.ss.android.application.app.football.event.FootballEvents
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.uilib.base.page.BasePage

abstract class BaseStayTimePage : BasePage() {
	private var startTime: Long = 0
	private var cache: HashMap<*, *>? = null

	override fun onResume() {
		super.onResume()

		if (userVisibleHint) {
			startTime = System.currentTimeMillis()
		}
	}

	override fun setUserVisibleHint(isVisibleToUser: Boolean) {
		super.setUserVisibleHint(isVisibleToUser)

		if (isAdded) {
			if (isVisibleToUser) {
				startTime = System.currentTimeMillis()
			} else {
				reportStayDuration()
			}
		}
	}

	private fun reportStayDuration() {
		if (startTime > 0) {
			val duration = System.currentTimeMillis() - startTime
			// A clock that moved backwards gives 0; start 1000 and now 4500 give 3500.
			val stayDuration = if (duration < 0) 0L else duration

			val stayEvent = FootballEvents.ModuleStayEvent(pageName, stayDuration)
			// context!! throws if the page is not attached.
			EventReporter.report(context!!.applicationContext, stayEvent)
		}
		startTime = 0L
	}

	override fun onPause() {
		super.onPause()
		reportStayDuration()
	}

	open val pageName: String?
		get() = null

	open fun clearCache() {
		cache?.clear()
	}

	override fun onDestroyView() {
		super.onDestroyView()
		clearCache()
	}
}
