/*
 * Hosts one FootballMatchDetailFragment under a white status bar and passes it the launching
 * intent's extras. When the page is left while it is the root of its task, it starts the main app
 * through the launch intent for com.ss.android.article.master. Back presses go first to any detail
 * fragment, which can consume them; otherwise the activity finishes. onBackPressed and onPause
 * share mMainAppLaunched so the main app is started only once per exit.
 */
package com.ss.android.application.app.football.detail

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import com.ss.android.application.app.mainpage.RootViewHost
import com.ss.android.application.article.detail.DetailPageHost
import com.ss.android.article.master.R
import com.ss.android.framework.page.slideback.AbsSlideBackActivity
import com.ss.android.framework.statistic.event.StatisticEvent4
import com.ss.android.uilib.utils.ActivityUtils
import com.ss.android.utils.app.AppIntentFactory

class FootballMatchDetailActivity : AbsSlideBackActivity(), DetailPageHost, RootViewHost {
    override fun getRootViewGroup(): ViewGroup {
        return mRootViewGroup
    }

    private lateinit var mRootViewGroup: ViewGroup
    /**
     * Set when onBackPressed has already started the main app, so the onPause that follows the
     * finish skips its own launch; onPause clears it each time.
     */
    private var mMainAppLaunched = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarColor(resources.getColor(R.color.white))
        ActivityUtils.initStatusBar(this)
        val intent = intent
        if (intent != null) {
            val extras = intent.extras
            pageParamHelper.readFromBundle(extras)
        }
        mRootViewGroup = findViewById<ViewGroup>(R.id.football_match_detail_layout)
        // On recreation the fragment manager restores the fragment itself, so adding it only on a
        // fresh start avoids a second copy.
        if (savedInstanceState == null) {
            val topCarFragment = FootballMatchDetailFragment()
            topCarFragment.arguments = intent?.extras
            supportFragmentManager.beginTransaction().replace(R.id.football_match_detail_layout, topCarFragment)
                .commit()
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.football_match_detail_activity
    }

    override fun onPause() {
        super.onPause()
        if (isFinishing && isTaskRoot && !mMainAppLaunched) {
            // 如果是独立 task，要回主 app
            val launchIntent = AppIntentFactory.getLaunchIntent(this, "com.ss.android.article.master")
            startActivity(launchIntent)
        }
        mMainAppLaunched = false
    }

    override fun onBackPressed() {
        val fragmentManager = supportFragmentManager
        if (fragmentManager != null) {
            fragmentManager.fragments.forEach {
                val detailFragment = it as? FootballMatchDetailFragment
                if (detailFragment != null && detailFragment.checkFirstTab()) {
                    return  // 不执行finish
                }
            }
        }

        var launchIntent: Intent? = null
        // The launch intent is built only when this activity is the task root, and it is captured
        // before super.onBackPressed finishes the activity.
        if (isTaskRoot) {
            launchIntent = AppIntentFactory.getLaunchIntent(this, "com.ss.android.article.master")
        }
        super.onBackPressed()
        if (launchIntent != null) {
            startActivity(launchIntent)
            mMainAppLaunched = true
        }
    }

    override fun getStatisticParam(useCache: Boolean): StatisticEvent4? {
        return null
    }

    override fun getSourceParam(): StatisticEvent4? {
        return null
    }

}
