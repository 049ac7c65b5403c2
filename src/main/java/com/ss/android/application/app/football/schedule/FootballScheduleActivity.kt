/*
 * Hosts the football schedule list under a white status bar, with a back button that finishes the
 * activity and a timetable-enter event reported on every resume. The schedule fragment is added
 * only on a fresh start. On recreation, the fragment manager brings back the existing fragment.
 */
package com.ss.android.application.app.football.schedule

import android.os.Bundle
import com.ss.android.application.app.football.event.FootballEvents
import com.ss.android.article.master.R
import com.ss.android.framework.page.slideback.AbsSlideBackActivity
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.utils.ActivityUtils

class FootballScheduleActivity : AbsSlideBackActivity() {

    override fun getLayoutResId() = R.layout.football_schedule_activity

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        setStatusBarColor(resources.getColor(R.color.white))
        ActivityUtils.applyStatusBarStyle(this)

        setupBackButton()

        // A null bundle means a fresh start. After recreation the restored fragment is already in
        // the container, so replacing it again would throw away that instance and its state.
        if (bundle == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.football_schedule_fragment_container, FootballScheduleFragment())
                    .commit()
        }
    }

    override fun onResume() {
        super.onResume()
        // Fires on every return to the foreground, not only on first creation, so one visit can be
        // reported more than once.
        reportPageView()
    }

    fun setupBackButton() {
        findViewById<SSImageView>(R.id.football_schedule_back).setOnClickListener {
            finish()
        }
    }

    private fun reportPageView() {
        EventReporter.report(FootballEvents.TimetableEnterEvent())
    }
}
