/*
 * Hosts an InnerOpinionFragment inside a slide-back activity with a title bar, and provides a
 * static entry point that stores the chosen cell and routes to this screen. openInnerOpinion saves
 * a one-cell FeedParams under a list key and passes that key, along with the other extras, through
 * the router. setupViews then copies the launching intent's extras into the fragment's arguments.
 * On back navigation, from the title bar or the system, each InnerOpinionFragment can react before
 * the activity finishes, and when this activity is the task root, finishing also starts the home
 * activity.
 */
package com.ss.android.application.app.opinions.instream

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import com.bytedance.router.Router
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.mainpage.RootViewHost
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.feed.FeedParams
import com.ss.android.application.article.opinion.OpinionSettingsHolder
import com.ss.android.article.master.R
import com.ss.android.article.pagenewark.AppConfig
import com.ss.android.buzz.PoiItem
import com.ss.android.framework.page.slideback.AbsSlideBackActivity
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ActivityUtils
import com.ss.android.utils.app.AppIntentFactory
import com.ss.android.utils.kit.string.StringUtils

open class InnerOpinionActivity : AbsSlideBackActivity(), RootViewHost {

    lateinit var fragment: InnerOpinionFragment
        private set

    /**
     * Resolved on first access through getRootViewId, so a subclass that overrides that id gets
     * its own root; the !! throws if the layout lacks that view.
     */
    private val mRootViewGroup: ViewGroup by lazy { findViewById<ViewGroup>(getRootViewId())!! }

    override fun getRootViewGroup(): ViewGroup {
        return mRootViewGroup
    }

    override fun getLayoutResId(): Int = getLayoutId()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyThemeColor(resources.getColor(R.color.white))
        ActivityUtils.applyWindowStyle(this)
        setupViews()
    }

    open fun setupViews() {
        findViewById<SSImageView>(R.id.inner_feed_title_bar_back)?.setOnClickListener { this.finishWithResult() }

        findViewById<SSTextView>(R.id.title_of_inner_feed)?.run {
            // A title extra takes precedence, and the dependence title from the opinion settings
            // is used only when the extra is absent.
            text = intent.getStringExtra("title")
                    ?: OpinionSettingsHolder
                            .settingsHolder
                            .value
                            .innerOpinionSetting
                            .getDependenceTitle()
        }

        val innerOpinionFragment = InnerOpinionFragment()
        val groupId = intent.getLongExtra("group_id", 0)
        // Guarantees the fragment gets a category_parameter: group_id 42 with a missing or empty
        // parameter stores "42", and with no group_id at all the default 0 yields "0".
        if (StringUtils.isEmpty(intent.getStringExtra("category_parameter"))) {
            intent.putExtra("category_parameter", groupId.toString())
        }
        // Must run after the putExtra above so the fragment's arguments include the filled-in
        // parameter.
        innerOpinionFragment.arguments = intent.extras
        supportFragmentManager.beginTransaction().replace(R.id.inner_feed_container, innerOpinionFragment).commit()
    }

    protected open fun getRootViewId(): Int {
        return R.id.root_view
    }

    open fun getLayoutId(): Int {
        return R.layout.inner_opinion_activity
    }

    /**
     * Sets RESULT_OK with an empty intent and calls handleBackPressed on every
     * InnerOpinionFragment, ignoring the results, before finishing.
     */
    protected fun finishWithResult() {
        val intent = Intent()
        setResult(Activity.RESULT_OK, intent)
        supportFragmentManager?.fragments?.forEach {
            (it as? InnerOpinionFragment)?.handleBackPressed()
        }

        finishAndLaunchHome()
    }

    private fun finishAndLaunchHome() {
        // A home launch intent is built only when this activity is the task root, so closing it
        // then starts the home activity, flagged with quick_launch, instead of just ending the
        // task.
        val homeIntent: Intent? = if (isTaskRoot) AppIntentFactory.getLaunchIntent(this, AppConfig.homeActivity) else null

        if (homeIntent != null) {
            finish()
            homeIntent.putExtra("quick_launch", true)
            startActivity(homeIntent)
        } else {
            finish()
        }
    }

    override fun onBackPressed() {
        // every fragment sees the back press; the activity finishes only if none of them handled it
        var supportBackPress = false
        supportFragmentManager?.fragments?.forEach {
            val fragment = it as? InnerOpinionFragment ?: return@forEach
            val result = fragment.handleBackPressed()
            // Once any fragment returns true, the flag stays true, but later fragments are still
            // called.
            if (result || supportBackPress) {
                supportBackPress = true
            }
        }

        if (!supportBackPress) {
            finishAndLaunchHome()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Removes each remaining fragment after the activity's own destruction;
        // commitAllowingStateLoss skips the state-saved check, and any Exception here is caught
        // and ignored.
        try {
            if (supportFragmentManager == null)
                return

            val list = supportFragmentManager.fragments
            list.forEach {
                if (it != null) {
                    supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
                }
            }
        } catch (e: Exception) {
        }
    }

    companion object {
        fun openInnerOpinion(activity: Activity, eventParamHelper: EventParamHelper?, cellRef: CellRef?,
                             position: Int, groupId: Long?, sourceCategory: String?, poiItem: PoiItem?,
                             categoryParameter: String?, title: String?, fromNotification: Boolean) {
            // Without an article, the key falls back to an empty string; the same key is used for
            // saving and is passed as article_list_data_key for lookup.
            val dataKey = cellRef?.article?.getListKey() ?: ""
            // The position inside params is 0 because the list holds only this one cell; the
            // caller's position goes separately to saveArticleListData.
            val params = FeedParams().apply {
                cells = listOf(cellRef)
                this.position = 0
            }
            AppData.getInstance().saveArticleListData(params, position, dataKey)

            Router.buildRoute(activity, "//milevik/inner_opinion")
                    .withParam("group_id", groupId)
                    .withParam("source_category", sourceCategory)
                    .withParam("category_parameter", poiItem?.getCategoryParameter() ?: groupId?.toString())
                    .withParam("poi_item", poiItem)
                    .withParam("from_notification", fromNotification)
                    .withParam("title", title)
                    .withParam("category", categoryParameter)
                    .withParam("article_list_data_key", dataKey)
                    .withParam("arouter_extra_bundle_9527", eventParamHelper?.toBundle(null))
                    .open()
        }
    }

}
