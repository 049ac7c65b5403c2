/*
 * Shows one hashtag's detail screen: a title bar, a collapsing head view, and a tab strip over a
 * ViewPager of category pages. initView binds the views, reads the forum id and type from the
 * intent extras, picks a presenter by forum type and asks it to load the hashtag. Results enter
 * through the public methods updateHashtag, setSubscribed, showNetworkError and
 * updateSubscribeCount, which write into HashtagInfoViewModel LiveData or the views; the activity
 * observes that LiveData to render. Follow taps pass a login check and then go to
 * SubscribeManager, whose broadcasts keep the local flag and count in step. Lifecycle callbacks
 * and page changes report enter, exit and stay events through mEventParamHelper.
 */
package com.ss.android.application.app.opinions.hashtag

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.ss.android.application.app.core.SpipeData
import com.ss.android.application.app.football.FootballRepostHelper
import com.ss.android.application.app.mainpage.RootViewHost
import com.ss.android.application.app.opinions.entrance.OpinionEntryHelper
import com.ss.android.application.app.opinions.hashtag.adapter.CategoryPagerAdapter
import com.ss.android.application.app.opinions.hashtag.adapter.ParamWrapper
import com.ss.android.application.app.opinions.hashtag.model.HashtagBean
import com.ss.android.application.app.opinions.hashtag.tab.HashtagTabFactory
import com.ss.android.application.app.opinions.hashtag.viewmodel.HashtagInfoViewModel
import com.ss.android.application.app.opinions.hashtag.presenter.CategoryHashtagPresenter
import com.ss.android.application.app.opinions.hashtag.presenter.DefaultHashtagPresenter
import com.ss.android.application.app.opinions.hashtag.presenter.HashtagPresenter
import com.ss.android.application.app.opinions.hashtag.presenter.TopicHashtagPresenter
import com.ss.android.application.app.opinions.hashtag.view.HashtagHeadView
import com.ss.android.application.app.opinions.hashtag.view.HashtagTabLayout
import com.ss.android.application.app.opinions.hashtag.view.HashtagTitlebarView
import com.ss.android.application.app.opinions.hashtag.view.TabItemClickListener
import com.ss.android.application.article.detail.DetailPlaceHolderView
import com.ss.android.application.app.opinions.OpinionStatistics
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.application.article.subscribe.SubscribeManager
import com.ss.android.application.subscribe.SubscribeActions
import com.ss.android.application.subscribe.SubscribeEvents
import com.ss.android.article.master.R
import com.ss.android.article.pagenewark.AppConfig
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.utils.ActivityUtils
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.app.AppIntentFactory
import kotlin.math.abs
import kotlin.math.max

/**
 * Main hashtag detail UI, contains hashtag title bar, headview, tab and tab content.
 */
class HashtagDetailActivity : CategoryEventActivity(), RootViewHost, SubscribeEvents.SubscribeListener {

    /**
     * Scoped to this activity and created on first access. The observers registered in
     * readArguments and the follow, retry and subscribe callbacks all read hashtagInfo and
     * subscribeState from this one instance.
     */
    private val hashtagInfoViewModel: HashtagInfoViewModel by lazy {
        ViewModelProviders.of(this).get(HashtagInfoViewModel::class.java)
    }

    /**
     * Every lateinit view below is assigned in bindViews, which initView runs first; reading one
     * before that throws UninitializedPropertyAccessException.
     */
    private lateinit var hashtagRootView: ViewGroup
    private lateinit var hashtagTitlebar: HashtagTitlebarView
    private lateinit var hashtagHeadView: HashtagHeadView
    private lateinit var hashtagTabLayout: HashtagTabLayout
    private lateinit var hashtagInfoDivider: View
    private lateinit var hashtagViewPager: ViewPager
    private lateinit var hashtagStatus: DetailPlaceHolderView
    private lateinit var hashtagAppbarLayout: AppBarLayout
    private lateinit var hashtagFabView: SSImageView

    /**
     * Assigned in initView right after readArguments and before loadData. The title bar retry and
     * onDestroy both call into it.
     */
    private lateinit var presenter: HashtagPresenter

    /**
     * Set in each onStart and read in onStop, so every reported stay covers one start-to-stop
     * span.
     */
    private var startTimeMillis = 0L
    /**
     * Parsed from the "forum_id" extra; a value of 0 or below makes readArguments finish the
     * activity.
     */
    private var forumId = 0L
    private var forumType: Int = 0
    /**
     * Params of the page shown now. It is null until renderHashtag selects the first tab, and page
     * changes read it to report the exit of the previous category before replacing it.
     */
    private var categoryParams: ParamWrapper? = null
    /**
     * Set to "Click" by a tab tap just before the page change it causes. onPageSelected reads it
     * and clears it, so a page change without a tap is reported as "Swipe".
     */
    private var clickSource: String? = null

    lateinit var hashtagViewPagerAdapter: CategoryPagerAdapter

    override fun getLayoutResId(): Int {
        return R.layout.hashtag_detail_activity
    }

    /**
     * Only these three channel ids are tracked, the same set that isHashtagChannel accepts;
     * reportCategoryName depends on this.
     */
    override fun shouldTrack(channelId: String?): Boolean {
        return channelId == "545"
                || channelId == "520"
                || channelId == "521"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarColor(resources.getColor(R.color.white))
        ActivityUtils.setupStatusBar(this)
        EventReporter.reportCreate(mEventParamHelper)
        // Registers for subscription broadcasts that arrive in onSubscribeChanged; onDestroy
        // removes the listener.
        SubscribeManager.getInstance().addSubscribeListener(this)
    }

    override fun initView() {
        // bindViews must come before readArguments, because the observers registered there update
        // the title bar and head view. The presenter must exist before loadData calls it.
        super.initView()
        bindViews()
        readArguments()
        // Forum type 4 picks the category presenter and 5 the topic presenter. Any other value,
        // including the default 0 from a missing extra, picks the default one.
        presenter = when (forumType) {
            4 -> CategoryHashtagPresenter(this,
                mEventParamHelper)
            5 -> TopicHashtagPresenter(this, mEventParamHelper)
            else -> DefaultHashtagPresenter(this, mEventParamHelper)
        }
        loadData()
    }

    override fun getRootViewGroup(): ViewGroup {
        return hashtagRootView
    }

    /**
     * The repost bean gets the football setting hashtags only for a football team or match. It
     * then gets the hashtag held in the view model, not the parameter, and skips it when that
     * value is null. If JSON serialization throws, the entry button is bound with a null extra.
     */
    private fun bindFabEntry(hashtag: HashtagBean) {
        val opinionRepost = FootballRepostHelper.createEmptyRepostBean()
        if (hashtag.isFootballTeam() || hashtag.isFootballMatch()) {
            FootballRepostHelper.appendFootballSettingHashtags(opinionRepost)
        }
        hashtagInfoViewModel.hashtagInfo.value?.run {
            FootballRepostHelper.appendHashtags(opinionRepost, listOf(this))
        }
        val repostExtra = try {
            GsonProvider.getGson().toJson(opinionRepost)
        } catch (e: Exception) {
            null
        }

        OpinionEntryHelper.bindEntryButtonWithSource(
            hashtagFabView,
            "channel_hashtag",
            OpinionEntryHelper.mapChannelToCategory("545"),
            repostExtra,
            mEventParamHelper
        )
    }


    private fun readArguments() {
        // A missing bundle or key yields "0", so forumId becomes 0 and the activity finishes. For
        // example, "forum_id"="123" and "forum_type"="5" give forumId 123 and forumType 5.
        forumId = intent.extras?.getString("forum_id", "0")?.toLong() ?: 0L
        if (forumId <= 0) {    // invalid id, finish right now
            finish()
            // Returning here also skips the observer registration below, so a finished activity
            // never renders.
            return
        }
        forumType = intent.extras?.getString("forum_type", "0")?.toInt() ?: 0
        mEventParamHelper.putLong("topic_id", forumId)
        mEventParamHelper.putInt("topic_class", 1)
        // process view tab
        if (mEventParamHelper.getString("View Tab") == null) {
            // "view_tab" is copied into "View Tab" only when "View Tab" is absent, so a value
            // already present wins.
            val viewTab = mEventParamHelper.getString("view_tab")
            mEventParamHelper.putString("View Tab", viewTab)
        }
        // observe hashtag info change
        hashtagInfoViewModel.hashtagInfo.observe(this, Observer {
            // renderHashtag also handles a null value by showing the deleted state.
            renderHashtag(it)
            reportTopicName(it)
        })
        hashtagInfoViewModel.subscribeState.observe(this, Observer { status ->
            hashtagTitlebar.updateSubscribeState(status)
            hashtagHeadView.updateSubscribeState(status)
        })
    }

    private fun bindViews() {
        hashtagRootView = findViewById(R.id.hashtag_detail_root_view)
        hashtagTitlebar = findViewById(R.id.hashtag_detail_titlebar)
        hashtagHeadView = findViewById(R.id.hashtag_detail_headview)
        hashtagStatus = findViewById(R.id.hashtag_status)
        hashtagTabLayout = findViewById(R.id.hashtag_detail_tab)
        hashtagInfoDivider = findViewById(R.id.hashtag_detail_divider)
        hashtagViewPager = findViewById(R.id.hashtag_detail_pager)
        hashtagAppbarLayout = findViewById(R.id.hashtag_appbar_layout)
        hashtagFabView = findViewById(R.id.hashtag_detail_fab_view)

        // The title bar and head view follow callbacks run the same login-then-toggle flow.
        hashtagTitlebar.setHashtagTitlebarClickCallback(object : HashtagTitlebarView.TitlebarClickCallback {
            override fun onBackClick() {
                finish()
            }

            override fun onRetryClick() {
                presenter.retry(hashtagInfoViewModel.hashtagInfo.value)
            }

            override fun onFollowClick(isSubscribed: Boolean) {
                // isSubscribed is the state before the tap. Login success toggles to the opposite
                // state, and failure writes the old state back into subscribeState so both views
                // show it again.
                val action = if (isSubscribed) "unfollow" else "follow"
                SpipeData.getInstance().checkLogin(getHostActivity(), action, mEventParamHelper, object : SpipeData.LoginCallback {
                    override fun onResult(success: Boolean) {
                        if (success) {
                            toggleSubscription(!isSubscribed)
                        } else {
                            hashtagInfoViewModel.subscribeState.setValue(isSubscribed)
                        }
                    }
                })
            }

        })
        hashtagHeadView.setHashtagHeadClickCallback(object : HashtagHeadView.HeadClickCallback {
            override fun onFollowClick(isSubscribed: Boolean) {
                val action = if (isSubscribed) "unfollow" else "follow"
                SpipeData.getInstance().checkLogin(getHostActivity(), action, mEventParamHelper, object : SpipeData.LoginCallback {
                    override fun onResult(success: Boolean) {
                        if (success) {
                            toggleSubscription(!isSubscribed)
                        } else {
                            hashtagInfoViewModel.subscribeState.setValue(isSubscribed)
                        }
                    }
                })
            }

        })
        // The adapter starts empty; renderHashtag fills it once the hashtag arrives.
        // setupWithViewPager builds the tab strip from the adapter's pages.
        hashtagViewPagerAdapter = CategoryPagerAdapter(getEventParamHelper(), supportFragmentManager)
        hashtagViewPager.setAdapter(hashtagViewPagerAdapter)
        hashtagTabLayout.setupWithViewPager(hashtagViewPager)
        hashtagTabLayout.setTabItemClickListener(object : TabItemClickListener {
            override fun onTabItemClick(position: Int) {
                clickSource = "Click"
            }

        })
        hashtagViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // The order matters here. The fab is hidden and the exit is reported for the old
            // category before categoryParams is replaced, and then the fab is shown and the enter
            // is reported for the new one. For example, a tab tap from page 0 to page 1 reports
            // exit for page 0, then enter for page 1 with "Click", and clickSource is cleared.
            override fun onPageSelected(position: Int) {
                // hide or show fab
                hideFab(categoryParams?.category)
                reportExit(categoryParams?.category)
                val params = hashtagViewPagerAdapter.getItemParams(position)
                showFab(params.category)
                // update category name and channel enter event
                reportCategoryName(params.category)
                reportEnter(params.category, if (clickSource == "Click") clickSource else "Swipe")
                clickSource = null
                categoryParams = params
                // Passes true only when the first page is selected.
                showNetworkErrorSwipe(position == 0)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
        })
        hashtagAppbarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // when collapsed percentage is large than 0.7, sticky head info view
                val headheight = hashtagHeadView.getHeight()
                if (headheight <= 0) { // invalid height, ignore the callback
                    return
                }
                if (abs(verticalOffset).toFloat() / headheight >= 0.7) {
                    hashtagTitlebar.setHashtagInfoVisible(true)
                } else {
                    hashtagTitlebar.setHashtagInfoVisible(false)
                }
            }

        })
        // Retry goes through loadData, which shows the loading state again before asking the
        // presenter.
        hashtagStatus.setRetryClickListener(View.OnClickListener { loadData() })
        hashtagStatus.showLoading()
    }

    override fun onResume() {
        super.onResume()
        // Before the first render categoryParams is null, so the enter and exit events here carry
        // a null category.
        reportEnter(categoryParams?.category, "Resume")
    }

    override fun onPause() {
        super.onPause()
        reportExit(categoryParams?.category)
    }

    override fun onStart() {
        super.onStart()
        startTimeMillis = System.currentTimeMillis()
    }

    override fun onStop() {
        super.onStop()
        // Measured from the most recent onStart.
        val stayTime = System.currentTimeMillis() - startTimeMillis
        EventReporter.reportStay(mEventParamHelper, stayTime)
    }

    /**
     * Only the three hashtag channel ids animate the fab; pages of other channels leave it as it
     * is. onPageSelected calls hideFab with the previous page's category and showFab with the new
     * one.
     */
    fun showFab(channelId: String?) {
        if (isHashtagChannel(channelId)) {
            OpinionEntryHelper.animateEntryView(hashtagFabView, true)
        }
    }

    fun hideFab(channelId: String?) {
        if (isHashtagChannel(channelId)) {
            OpinionEntryHelper.animateEntryView(hashtagFabView, false)
        }
    }

    private fun isHashtagChannel(channelId: String?): Boolean {
        return when (channelId) {
            "545",
            "520",
            "521" -> true
            else -> false
        }
    }

    private fun loadData() {
        hashtagStatus.showLoading()
        presenter.loadHashtag(forumId)
    }

    private fun toggleSubscription(subscribed: Boolean) {
        // Does nothing until hashtag info has loaded.
        val hashtag = hashtagInfoViewModel.hashtagInfo.value ?: return
        SubscribeManager.getInstance().toggleSubscribe(subscribed, hashtag.toSubscribeItem(), object : SubscribeActions.FollowCallback {
            override fun onResult(success: Boolean, id: Long, userSubscription: Boolean, type: Int) {
                // Only type 1 results are handled. The shown state follows userSubscription
                // whether or not the call succeeded, but the follow statistic is reported only on
                // success.
                if (type == 1) {
                    // Update subscription status.
                    setSubscribed(userSubscription)
                    if (success) {
                        OpinionStatistics.reportFollow(subscribed, "detail",
                            "topic_detail", mEventParamHelper)
                    }
                }
            }

            override fun onUnauthorized() {
                // If unauthorized, change subscription back.
                setSubscribed(!subscribed)
            }

            override fun onStateChanged(subscribed: Boolean, id: Long, userSubscription: Boolean) {
            }
        })
    }

    fun showNetworkError() {
        hashtagStatus.showResult(false, resources.getString(R.string.ss_error_no_connections))
    }

    fun updateSubscribeCount(delta: Int) {
        hashtagHeadView.updateSubscribeCount(delta)
    }

    /**
     * The tab set and placeholder follow the same forumType values as the presenter choice in
     * initView. A null hashtag takes the branch at the end: the app bar becomes INVISIBLE and the
     * deleted message is shown.
     */
    private fun renderHashtag(hashtag: HashtagBean?) {
        hashtag?.run {
            val categoryParams: List<ParamWrapper>
            val hashtagHolder: Int
            when (forumType) {
                4 -> {
                    categoryParams = HashtagTabFactory.buildCategoryTabs(this, forumId)
                    hashtagHolder = R.drawable.vector_football_team_placeholder
                }
                5 -> {
                    categoryParams = HashtagTabFactory.buildTopicTabs(this, forumId)
                    hashtagHolder = R.drawable.vector_football_team_placeholder
                }
                else -> {
                    categoryParams = HashtagTabFactory.buildDefaultTabs(this, forumId)
                    hashtagHolder = R.drawable.vector_hashtag_placeholder
                }
            }
            // The tab strip and divider appear only when there is more than one tab.
            if (categoryParams.size > 1) {
                ViewUtils.updateVisibility(hashtagTabLayout, View.VISIBLE)
                ViewUtils.setViewVisibility(hashtagInfoDivider, View.VISIBLE)
            } else {
                ViewUtils.updateVisibility(hashtagTabLayout, View.GONE)
                ViewUtils.setViewVisibility(hashtagInfoDivider, View.GONE)
            }
            // Keeps every page alive offscreen: 4 tabs give a limit of 3, and 1 tab still gives 1.
            hashtagViewPager.setOffscreenPageLimit(max(1, categoryParams.size - 1))
            hashtagViewPagerAdapter.setItems(categoryParams)
            bindFabEntry(this)
            // The tab factory must return at least one tab, since first() throws on an empty list.
            // This first tab becomes the current category and its enter is reported as "Select
            // Tab".
            this@HashtagDetailActivity.categoryParams = categoryParams.first()
            // update category name and channel enter event
            reportCategoryName(this@HashtagDetailActivity.categoryParams?.category)
            reportEnter(this@HashtagDetailActivity.categoryParams?.category, "Select Tab")
            ViewUtils.updateVisibility(hashtagTitlebar, View.VISIBLE)
            hashtagTitlebar.bindHashtag(this, hashtagHolder)
            hashtagHeadView.bindHashtag(this, hashtagHolder)
            ViewUtils.updateVisibility(hashtagAppbarLayout, View.VISIBLE)
            hashtagStatus.showResult(true)
        } ?: run {
            ViewUtils.updateVisibility(hashtagAppbarLayout, View.INVISIBLE)
            hashtagStatus.showResult(false, resources.getString(R.string.hashtag_deleted))
        }
    }

    private fun reportTopicName(hashtag: HashtagBean?) {
        hashtag?.let {
            mEventParamHelper.putString("topic_name", it.name)
        }
    }

    private fun reportCategoryName(channelId: String?) {
        // Channels outside the tracked set have category_name removed, so an earlier tracked value
        // does not carry over to them.
        if (shouldTrack(channelId)) {
            // only keep category name for tracked hashtag channels
            mEventParamHelper.putString("category_name", channelId)
        } else {
            mEventParamHelper.remove("category_name")
        }
    }

    /**
     * The value written to subscribeState is forwarded by the observer to both the title bar and
     * the head view.
     */
    fun setSubscribed(subscribed: Boolean) {
        if (subscribed) {
            hashtagInfoViewModel.subscribeState.setValue(true)
        } else {
            hashtagInfoViewModel.subscribeState.setValue(false)
        }
    }

    /**
     * Triggers the hashtagInfo observer, which renders the hashtag and stores its name as
     * topic_name. LiveData.setValue must run on the main thread.
     */
    fun updateHashtag(hashtag: HashtagBean?) {
        hashtagInfoViewModel.hashtagInfo.setValue(hashtag)
    }

    private fun exitToHome() {
        var intent: Intent? = null
        // When this is the only activity in its task, the home launch intent is started with
        // "quick_launch" after finishing, so going back does not close the app. Otherwise the
        // activity only finishes.
        if (isTaskRoot) {
            intent = AppIntentFactory.getLaunchIntent(this, AppConfig.homeActivity)
        }
        if (intent != null) {
            finish()
            intent.putExtra("quick_launch", true)
            startActivity(intent)
        } else {
            finish()
        }
    }

    override fun onBackPressed() {
        // The current page gets the first chance when it is a HashtagPostFragment; leaving the
        // screen happens only if that fragment does not consume the press.
        val fragment = hashtagViewPagerAdapter.currentFragment
        if (fragment is HashtagPostFragment && fragment.handleBackPressed()) {
            return
        }
        exitToHome()
    }

    override fun onDestroy() {
        super.onDestroy()
        SubscribeManager.getInstance().removeSubscribeListener(this)
        // Each fragment is removed with commitAllowingStateLoss, which does not throw after the
        // state has been saved. Any exception from this cleanup is swallowed.
        try {
            presenter.destroy()
            val fragments: List<Fragment>? = supportFragmentManager.fragments
            fragments?.let {
                for (f in it) {
                    f?.let {
                        supportFragmentManager.beginTransaction()
                            .remove(it)
                            .commitAllowingStateLoss()
                    }
                }
            }
        } catch (e: Exception) {

        }
    }

    override fun onSubscribeChanged(id: Long, userSubscription: Boolean, type: Int) {
        // Acts only on type 1 broadcasts for the loaded hashtag's id. For example, a local
        // userSubscription of 0 with a broadcast of true adds 1 to the count and stores 1, and a
        // broadcast of true when the local value is already 1 leaves the count unchanged. A second
        // identical broadcast therefore does not count twice.
        if (type == 1) {
            val hashtag = hashtagInfoViewModel.hashtagInfo.value ?: return
            if (id == hashtag.id) {
                val oldLocalSubscription = hashtagInfoViewModel.hashtagInfo.value?.userSubscription
                if (userSubscription && oldLocalSubscription != null
                        && oldLocalSubscription == 0) {
                    updateSubscribeCount(1)
                } else if (!userSubscription && oldLocalSubscription != null
                        && oldLocalSubscription == 1) {
                    updateSubscribeCount(-1)
                }
                hashtagInfoViewModel.hashtagInfo.value?.userSubscription = if (userSubscription) 1 else 0
                setSubscribed(userSubscription)
            }
        }
    }

    companion object Launcher {
        /**
         * Does nothing for a null context. The forum id is passed as a string and the type as its
         * decimal string, which readArguments parses back. The event params are derived from the
         * caller's helper, get the topic fields and are written into the same extras.
         */
        fun launch(
            context: Context?,
            statisticHelper: EventParamHelper?,
            forumId: String?,
            forumType: Int,
            clickBy: String?,
            name: String?
        ) {
            context?.run {
                val intent = Intent(this, HashtagDetailActivity::class.java)
                val extras = Bundle()
                extras.putString("forum_id", forumId)
                extras.putString("forum_type", forumType.toString())
                val param = EventParamHelper(statisticHelper,
                    HashtagDetailActivity::class.java.simpleName)
                param.putInt("topic_class", 1)
                param.putString("topic_click_by", clickBy)
                param.putString("topic_name", name)
                param.writeTo(extras)
                intent.putExtras(extras)
                startActivity(intent)
            }
        }
    }
}
