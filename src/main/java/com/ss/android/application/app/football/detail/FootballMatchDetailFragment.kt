/*
 * Shows the detail page for one football match. It reads the match id from the host activity's
 * intent, asks FootballMatchDetailViewModel to load the match, and rebinds the header, tabs, share
 * button and reminder icon each time matchDetailLiveData emits. The reminder state travels through
 * loadingLiveData, which is fed from three places: the loaded detail, this fragment's own
 * subscribe requests, and SubscribeManager broadcasts for the same match id. Collapsing the app
 * bar swaps the league title for a compact versus or score row. Listeners added in onCreate and
 * onCreateView are removed again in onDestroyView and onDestroy.
 */
package com.ss.android.application.app.football.detail

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.ss.android.application.app.batchaction.BatchActionHelper
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.football.FootballRepostHelper
import com.ss.android.application.app.football.cards.FootballCardPresenter
import com.ss.android.application.app.football.cards.FootballMatchCardView
import com.ss.android.application.app.football.cards.viewholder.FootballSubscribeHelper
import com.ss.android.application.app.football.entity.FootballMatchFeedCardItemModel
import com.ss.android.application.app.football.entity.FootballMatchResultBinder
import com.ss.android.application.app.football.event.FootballEvents
import com.ss.android.framework.image.binder.ImageBinder
import com.ss.android.application.app.nativeprofile.tabs.PagerSlidingTabStrip
import com.ss.android.application.app.nativeprofile.tabs.TabItem
import com.ss.android.application.app.nativeprofile.tabs.TabsPagerAdapter
import com.ss.android.application.app.opinions.entrance.OpinionEntryHelper
import com.ss.android.application.app.opinions.hashtag.HashtagDetailActivity
import com.ss.android.application.app.settings.SettingDisplayModel
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.detail.DetailPlaceHolderView
import com.ss.android.application.article.share.ShareHelper
import com.ss.android.application.article.subscribe.SubscribeManager
import com.ss.android.application.subscribe.SubscribeContract.SubscribeListener
import com.ss.android.article.pagenewark.AppConfig
import com.ss.android.buzz.RichSpan
import com.ss.android.uilib.base.page.AbsFragment
import com.ss.android.framework.page.slideback.AbsSlideBackActivity
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.share.ShareChannel
import com.ss.android.network.threadpool.ThreadPool
import com.ss.android.uilib.base.ActivityCoroutineContext
import com.ss.android.uilib.base.CircularProgressView
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.base.SSViewPager
import com.ss.android.uilib.base.page.AbsActivity
import com.ss.android.uilib.feed.guide.UserGuideFloatingView
import com.ss.android.uilib.tablayout.SlidingTabLayout
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.DimensionUtils
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.app.AppIntentFactory
import com.ss.android.article.master.R
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList

/**
 * Serves as its own page-change listener, which controls slide-back, and as a SubscribeManager
 * listener, which receives reminder changes made elsewhere for this match.
 */
class FootballMatchDetailFragment : AbsFragment(), ViewPager.OnPageChangeListener, SubscribeListener {
    companion object {}

    private lateinit var viewModel: FootballMatchDetailViewModel
    /**
     * Guards doSubscribeFootballMatch so that only one subscribe request is in flight at a time;
     * it is set before the coroutine starts and cleared when the coroutine ends, whatever the
     * response code.
     */
    private var isSubscribing: Boolean = false
    /**
     * Keeps the detail-enter event to at most one report per fragment instance, even though
     * bindMatchInfo runs again on every LiveData emission, including reposts and status changes.
     */
    private var isStatsReported: Boolean = false
    /**
     * Stays null when the activity intent has no "match_id" extra; in that case onCreateView stops
     * early and onViewCreated skips loading.
     */
    private var matchId: String? = null
    private var shareHelper: ShareHelper? = null
    private var tabLayout: SlidingTabLayout? = null
    private var viewPager: SSViewPager? = null
    private var placeHolderView: DetailPlaceHolderView? = null
    private var pagerAdapter: TabsPagerAdapter? = null
    private var imprId: String? = null
    private var enterFrom: String? = null
    private var category: String? = null
    private var appBarLayout: AppBarLayout? = null
    private var titleBarView: View? = null
    private var backIcon: SSImageView? = null
    private var leagueIcon: SSImageView? = null
    private var leagueNameView: SSTextView? = null
    private var leagueGroup: Group? = null
    private var reminderIcon: SSImageView? = null
    private var reminderProgressView: CircularProgressView? = null
    private var shareButton: SSImageView? = null
    /**
     * Stays 0 until the first offset callback after the header has a measured height above 1px; it
     * is then cached and used as the collapse reference.
     */
    private var appBarHeight: Int = 0
    private var homeTeamIcon: SSImageView? = null
    private var awayTeamIcon: SSImageView? = null
    private var vsScoreView: SSTextView? = null
    private var vsGroup: Group? = null
    private var fabView: SSImageView? = null
    private var guideStub: ViewStub? = null
    private var userGuideView: UserGuideFloatingView? = null
    private var headViewGroup: View? = null
    private var matchCardView: FootballMatchCardView? = null
    /**
     * Only its requestSubscribe is used here, to send the subscribe or unsubscribe request for the
     * current match.
     */
    private val cardViewHolder: FootballSubscribeHelper = FootballSubscribeHelper()
    /**
     * Callbacks from the header match card view. Each one works on the view model's current
     * detail, so it must only fire after the view model has been created in onViewCreated.
     */
    private val cardListener: FootballCardPresenter =
        object : FootballCardPresenter {
            override fun onDetailOpened(matchData: FootballMatchDetail?) {
                // Pushes whatever detail the card hands back into the LiveData, so the header and
                // tabs rebind from it.
                viewModel.matchDetailLiveData.postValue(matchData)
            }

            override fun onCardDismissed(model: FootballMatchFeedCardItemModel) {
                // Dismissing the card toggles the reminder through the same path as the reminder
                // icon.
                doSubscribeFootballMatch()
            }

            // Ignores the status argument and writes status 2 into the current detail. It then
            // reposts the detail, so the next bindMatchInfo pass takes the score-style branch.
            override fun onMatchStatusChanged(status: String?) {
                val tempData = viewModel.matchDetailLiveData.value
                tempData?.card?.match?.status = 2
                viewModel.matchDetailLiveData.postValue(tempData)
            }
        }
    /**
     * Switches the collapsed title bar between the league row and the versus row, based on how far
     * the app bar has scrolled compared with the header height.
     */
    private val offsetListener: AppBarLayout.OnOffsetChangedListener =
        object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(
                appBarLayout: AppBarLayout?,
                verticalOffset: Int
            ) {
                if ((null == activity) || (null == headViewGroup)) {
                    return
                }
                // A header of 0 or 1px has not been laid out yet, so it would give a useless
                // ratio.
                if (headViewGroup!!.height <= 1) {
                    return
                }
                val totalHeight = headViewGroup?.height ?: 0
                // The first valid callback only records the height and changes no visibility. For
                // example, with appBarHeight 500, an offset of -450 gives 0.9 > 0.8, which shows
                // the versus row, while -300 gives 0.6, which shows the league row.
                if (appBarHeight <= 0 && totalHeight > 0) {
                    appBarHeight = totalHeight
                } else if (-verticalOffset.toFloat() / appBarHeight > 0.8) {
                    ViewUtils.setVisibility(leagueGroup, View.GONE)
                    ViewUtils.setVisibility(vsGroup, View.VISIBLE)
                } else {
                    ViewUtils.setVisibility(leagueGroup, View.VISIBLE)
                    ViewUtils.setVisibility(vsGroup, View.GONE)
                }
            }
        }
    /**
     * Given to every highlights tab. The tab's scroll direction is passed on as the loading flag
     * of the floating entry button's animation: up gives false, down gives true.
     */
    private val tabListener: ScrollCallback =
        object : ScrollCallback {
            override fun onScrollUp() {
                setSubscribeLoading(false)
            }

            override fun onScrollDown() {
                setSubscribeLoading(true)
            }
        }
    private val clickListener: View.OnClickListener =
        object : View.OnClickListener {
            override fun onClick(v: View) {
                when (v.id) {
                    R.id.football_match_detail_back_icon -> finishOrRelaunch()
                    R.id.away_team_icon, R.id.away_team_area -> {
                        // Teams are read by position: index 1 is the away team and index 0 is the
                        // home team. getOrNull turns a short or missing list into a silent no-op
                        // instead of an exception.
                        val teams = viewModel.matchDetailLiveData.value?.card?.match?.teams
                        teams?.apply {
                            val awayTeamInfo = this.getOrNull(1)
                            awayTeamInfo?.run {
                                HashtagDetailActivity.launch(
                                    context,
                                    mEventParamHelper,
                                    this.id,
                                    5,
                                    "match_page",
                                    this.name
                                )
                            }
                        }
                    }
                    R.id.home_team_icon, R.id.home_team_area -> {
                        val teams = viewModel.matchDetailLiveData.value?.card?.match?.teams
                        teams?.apply {
                            val homeTeamInfo = this.getOrNull(0)
                            homeTeamInfo?.run {
                                HashtagDetailActivity.launch(
                                    context,
                                    mEventParamHelper,
                                    this.id,
                                    5,
                                    "match_page",
                                    this.name
                                )
                            }
                        }
                    }
                    R.id.football_match_reminder_icon -> doSubscribeFootballMatch()
                    R.id.football_match_league_icon -> {
                        val league = viewModel.matchDetailLiveData.value?.card?.league
                        league?.apply {
                            HashtagDetailActivity.launch(
                                context,
                                mEventParamHelper,
                                this.id,
                                4,
                                "match_page",
                                this.name
                            )
                        }
                    }
                    R.id.retry -> {
                        // Shows loading again and re-requests with the stored id. The result comes
                        // back through matchDetailLiveData, as the first load does.
                        placeHolderView?.showLoading()
                        viewModel.onLoadFootballMatchDetailInfo(matchId!!)
                    }
                    R.id.football_match_share_btn -> shareMatch()
                    // Tapping the floating guide closes it and toggles the reminder, just as
                    // tapping the reminder icon does.
                    R.id.football_match_subscribe_guide -> {
                        userGuideView?.dismiss()
                        doSubscribeFootballMatch()
                    }
                }
            }
        }

    //region Life cycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Checked first so that a repeated onCreate cannot register the same instance twice;
        // onDestroy undoes this.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // The impr_id, category and enter_from come from fragment arguments. They are copied into
        // the shared event parameters so that later events and child pages carry them.
        imprId = arguments?.getString("impr_id")
        category = arguments?.getString("category")
        enterFrom = arguments?.getString("enter_from")
        mEventParamHelper?.run {
            this.setParam("category", category)
            this.setParam("impr_id", imprId)
            this.setParam("enter_from", enterFrom)
        }
        // Paired with removeListener in onDestroy; onSubscribeStateChanged receives the changes.
        SubscribeManager.getInstance().addListener(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(
            R.layout.football_match_detail_fragment,
            container,
            false
        )
        placeHolderView = rootView.findViewById(R.id.football_match_detail_loading_view)
        // The retry listener is wired before the match id check, so the placeholder can offer
        // retry even on the error path.
        placeHolderView?.setRetryClickListener(clickListener)
        placeHolderView?.showLoading()

        // Without a match id the page cannot load. It shows the error state, reports it, and
        // returns before any other view is looked up, so every other view field stays null.
        if (!readMatchIdFromIntent()) {
            placeHolderView?.setLoadingState(false, "Unexpected Null Football Match Id!")
            ErrorReporter.report(RuntimeException("Unexpected Null Football Match Id!"))
            return rootView
        }

        pagerAdapter = TabsPagerAdapter(
            activity,
            childFragmentManager
        )
        viewPager = rootView.findViewById(R.id.football_match_detail_view_pager)
        viewPager?.adapter = pagerAdapter
        headViewGroup = rootView.findViewById(R.id.football_match_detail_head_view_group)
        matchCardView = rootView.findViewById(R.id.football_match_detail_head_view)
        fabView = rootView.findViewById(R.id.football_match_detail_fab_view)
        matchCardView?.setOnTeamClickListener(clickListener)
        appBarLayout = rootView.findViewById(R.id.football_match_detail_app_bar_layout)
        // The offset listener is removed nowhere in this class; it only reads view fields and
        // returns early while the activity is null.
        appBarLayout?.addOnOffsetChangedListener(offsetListener)
        titleBarView = rootView.findViewById(R.id.football_match_detail_titlebar)
        titleBarView?.setOnClickListener(clickListener)
        backIcon = rootView.findViewById(R.id.football_match_detail_back_icon)
        leagueIcon = rootView.findViewById(R.id.football_match_league_icon)
        leagueNameView = rootView.findViewById(R.id.football_match_league_name)
        leagueGroup = rootView.findViewById(R.id.football_match_league_group)
        leagueIcon?.setOnClickListener(clickListener)
        homeTeamIcon = rootView.findViewById(R.id.home_team_icon)
        homeTeamIcon?.setOnClickListener(clickListener)
        awayTeamIcon = rootView.findViewById(R.id.away_team_icon)
        awayTeamIcon?.setOnClickListener(clickListener)
        vsScoreView = rootView.findViewById(R.id.football_match_id_vs)
        vsGroup = rootView.findViewById(R.id.football_match_vs_group)
        reminderIcon = rootView.findViewById(R.id.football_match_reminder_icon)
        reminderProgressView = rootView.findViewById(R.id.reminder_loading_progress_view)
        shareButton = rootView.findViewById(R.id.football_match_share_btn)
        tabLayout = rootView.findViewById(R.id.football_match_detail_tab_layout)
        backIcon?.setOnClickListener(clickListener)
        shareButton?.setOnClickListener(clickListener)
        reminderIcon?.setOnClickListener(clickListener)
        // The pager reports page selection to onPageSelected, which turns slide-back on or off.
        viewPager?.addOnPageChangeListener(this)
        // The guide stub is only inflated by showUserGuide, at most once.
        guideStub = rootView.findViewById(R.id.football_match_reminder_guide_stub)
        return rootView
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // The view model is scoped to this fragment, so the LiveData observers below and
        // cardListener share one instance.
        viewModel = ViewModelProviders.of(this).get(
            FootballMatchDetailViewModel::class.java
        )
        // Each emission, including reposts from cardListener, first binds the header views and
        // tabs and then rebuilds the opinion entry button.
        viewModel.matchDetailLiveData.observe(
            this,
            Observer { detailInfo ->
                bindMatchInfo(detailInfo)
                bindHeadData(detailInfo)
            }
        )
        // loadingLiveData carries the subscribed flag. Any emission ends the loading look by
        // hiding the progress view and showing the icon in its selected or unselected state.
        viewModel.loadingLiveData.observe(
            this,
            Observer { subscribed ->
                reminderIcon?.isSelected = subscribed
                ViewUtils.setVisibility(reminderProgressView, View.GONE)
                ViewUtils.setVisibility(reminderIcon, View.VISIBLE)
            }
        )
        // Loads only when readMatchIdFromIntent found an id; the result arrives through
        // matchDetailLiveData.
        matchId?.let { viewModel.onLoadFootballMatchDetailInfo(it) }
        shareHelper = ShareHelper(
            (activity as? AbsActivity),
            mEventParamHelper,
            BatchActionHelper(
                activity,
                AppData.inst()
            ), 3
        )
        shareHelper?.setSource(7)
    }

    /**
     * Binds the floating opinion entry button to a repost payload that carries this match's
     * hashtags, then runs its animation with loading set to true. fabView must be set, which is
     * true whenever onCreateView got past the match id check.
     */
    private fun bindHeadData(matchDetail: FootballMatchDetail) {
        val requestJson = buildStatsJson(matchDetail)
        OpinionEntryHelper.bindEntryButtonWithSource(
            fabView!!,
            "channel_football",
            OpinionEntryHelper.mapChannelToCategory("545"),
            requestJson,
            mEventParamHelper
        )
        setSubscribeLoading(true)
    }

    /**
     * Builds the payload from an empty repost bean: the football hashtags from settings first,
     * then the league, then each team in list order. Ids are parsed with toLongOrNull, so a
     * non-numeric id such as "abc" is passed on as null. Any Gson failure returns null and does
     * not throw.
     */
    private fun buildStatsJson(matchDetail: FootballMatchDetail): String? {
        val bean =
            FootballRepostHelper.createEmptyRepostBean()
        FootballRepostHelper.appendFootballSettingHashtags(bean)
        val matchData = matchDetail.card
        FootballRepostHelper.appendHashtag(
            bean,
            matchData?.league?.name,
            matchData?.league?.id?.toLongOrNull()
        )
        matchData?.match?.teams?.forEach {
            FootballRepostHelper.appendHashtag(
                bean,
                it.name,
                it.id?.toLongOrNull()
            )
        }
        return try {
            GsonProvider.getGson().toJson(bean)
        } catch (ex: Exception) {
            null
        }
    }

    /**
     * Fills the header from a loaded detail. On failure it hides the header and the entry button
     * and shows the placeholder's failed state; the subscribe and tab state are left unchanged.
     */
    private fun bindMatchInfo(data: FootballMatchDetail) {
        if (data.isSuccess) {
            ViewUtils.setVisibility(headViewGroup, View.VISIBLE)
            val matchData = data.card?.match
            placeHolderView?.setLoadingState(true, null)
            leagueNameView?.run {
                this.text = data.card?.league?.name
            }

            // Each image view shows the team placeholder drawable first and then binds the remote
            // image. A missing team or image still leaves the placeholder visible.
            homeTeamIcon?.run {
                placeDrawable(R.drawable.vector_football_team_placeholder)?.apply {
                    ImageBinder.bind(
                        this,
                        matchData?.teams?.getOrNull(0)?.image?.getImage()
                    )
                }
            }

            awayTeamIcon?.run {
                placeDrawable(R.drawable.vector_football_team_placeholder)?.apply {
                    ImageBinder.bind(
                        this,
                        matchData?.teams?.getOrNull(1)?.image?.getImage()
                    )
                }
            }

            leagueIcon?.run {
                placeDrawable(R.drawable.vector_football_team_placeholder)?.apply {
                    ImageBinder.bind(
                        this,
                        data.card?.league?.image?.getImage()
                    )
                }
            }

            // A null match counts as not subscribed.
            val hasSubscribed = matchData != null && matchData.subscribed == true
            matchCardView?.run {
                bind(data.card?.match, cardListener)
            }
            reminderIcon?.isSelected = hasSubscribed
            ViewUtils.setVisibility(reminderIcon, View.VISIBLE)
            // Sharing is offered only when the card has a non-empty share URL; shareMatch depends
            // on that URL.
            ViewUtils.setVisibility(shareButton, if (data.card?.shareUrl.isNullOrEmpty()) View.GONE else View.VISIBLE)
            // Set synchronously on the main thread, which runs the loadingLiveData observer and
            // puts the reminder icon into its final state.
            viewModel.loadingLiveData.value = hasSubscribed
            bindTabs(data.card)
            val status = matchData?.status
            // Status values 1, 3, 4, 5 and 6 show the plain versus text and may trigger the
            // one-time reminder guide. Values 2, 7, 8 and 9 show a padded, bordered score instead.
            // Any other value, or a null status, leaves the score view unchanged.
            if (status == 4 || status == 5 || status == 3 || status == 6 || status == 1) {
                vsScoreView?.run {
                    this.text = this@FootballMatchDetailFragment.resources.getText(R.string.football_match_versus)
                }
                showUserGuide()
            } else if (status == 7 || status == 8 || status == 9 || status == 2) {
                // dp values are turned into pixels with the application context, so the sizes
                // follow screen density.
                val paddingHorizontal: Int =
                    DimensionUtils.dip2Px(10, BaseApplication.getInst()).toInt()
                val paddingVertical: Int =
                    DimensionUtils.dip2Px(6, BaseApplication.getInst()).toInt()
                val marginHorizontal: Int =
                    DimensionUtils.dip2Px(12, BaseApplication.getInst()).toInt()
                vsScoreView?.run {
                    this.textSize = 16F
                    this.setBackgroundResource(R.drawable.football_match_score_bg)
                }
                matchData?.matchResult?.run {
                    FootballMatchResultBinder.bind(this, vsScoreView)
                }
                vsScoreView?.setPadding(
                    paddingHorizontal,
                    paddingVertical,
                    paddingHorizontal,
                    paddingVertical
                )
                val vsLayoutParams = vsScoreView?.layoutParams
                // Margins are set only when the parent gives margin layout params; otherwise just
                // the padding and background change.
                if (vsLayoutParams is ViewGroup.MarginLayoutParams) {
                    vsLayoutParams.rightMargin = marginHorizontal
                    vsLayoutParams.leftMargin = marginHorizontal
                    vsScoreView?.layoutParams = vsLayoutParams
                }
            }

            if (!isStatsReported) {
                isStatsReported = true
                var realEntryFrom = enterFrom
                // A blank entry source falls back by category: "180" becomes "click_category" and
                // any other category becomes "click_headline". The fallback is also written into
                // the shared event parameters, so later events carry the same value.
                if (realEntryFrom.isNullOrBlank()) {
                    realEntryFrom = if (category == "180") {
                        "click_category"
                    } else {
                        "click_headline"
                    }
                }
                mEventParamHelper?.run {
                    this.setParam("enter_from", realEntryFrom)
                }
                EventReporter.report(
                    FootballEvents.DetailEnterEvent(
                        imprId,
                        data.card?.match?.id,
                        realEntryFrom,
                        category,
                        data.card?.match?.name
                    )
                )
            }
        } else {
            ViewUtils.setVisibility(headViewGroup, View.GONE)
            ViewUtils.setVisibility(fabView, View.GONE)
            placeHolderView?.setLoadingState(false, null)
        }
    }

    /**
     * Shows the reminder tip bubble at most once across app runs. The settings flag is set to true
     * before the view is inflated, so a failed inflate still counts as shown.
     */
    private fun showUserGuide() {
        if (null != userGuideView) return
        if (SettingDisplayModel.getInstance().showSubscribeGuideInFootballMatchCard.getValue()) {
            return
        }
        SettingDisplayModel.getInstance().showSubscribeGuideInFootballMatchCard.setValue(true)
        // When the share button is visible, the guide is moved 48dp in from the right so that it
        // points past the share button.
        if (null != shareButton && shareButton?.visibility == View.VISIBLE) {
            val layoutParams = guideStub?.layoutParams
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                layoutParams.rightMargin =
                    DimensionUtils.dip2Px(48, BaseApplication.getInst()).toInt()
                guideStub?.layoutParams = layoutParams
            }
        }
        val stub = guideStub ?: return
        val option: UserGuideFloatingView.Option =
            UserGuideFloatingView.Option()
        option.position = 0
        option.direction = 1
        option.marginTop = ViewUtils.dp2px(BaseApplication.getInst(), 8).toInt()
        option.text = resources.getString(R.string.football_match_reminder_tips)
        // ViewStub.inflate replaces the stub in its parent and can run only once; the
        // userGuideView check at the top stops a second call once inflation has succeeded.
        val inflatedView = stub.inflate()
        if (inflatedView !is UserGuideFloatingView) {
            return
        }
        val guideView: UserGuideFloatingView = inflatedView
        guideView.setOption(option)
        // Showing is posted to the view's queue so that it runs after the inflated view has been
        // laid out.
        guideView.post(GuideShowRunnable(guideView))
        guideView.setOnClickListener(clickListener)
        userGuideView = guideView
    }

    /**
     * Rebuilds the pager tabs from the card's tab list, making a new highlights fragment for each
     * entry. A null tab list leaves the current tabs as they are. Every emission replaces the
     * adapter's items.
     */
    private fun bindTabs(cardData: FootballMatchFeedCardItemModel?) {
        cardData?.tabs?.let {
            val tabItems: MutableList<TabItem> = ArrayList<TabItem>()
            val tabTitles: MutableList<String> = ArrayList<String>()
            it.forEach {
                val title =
                    PagerSlidingTabStrip.TabTitle(it.name, it.name)
                val tabView: FootballHighlightsFragment = when (it.id) {
                    100 -> FootballHighlightsFragment()
                    else -> FootballHighlightsFragment()
                }
                // Each tab's arguments start from the activity's extras, or from an empty Bundle,
                // and then get the category keys. A null match id turns into the text "null"
                // through the string template.
                val tabParams = activity?.intent?.extras ?: Bundle()
                tabParams.putString("category", "545")
                tabParams.putString("category_parameter", "${cardData.match?.id}")
                tabParams.putString("category_config_mark", "${cardData.match?.id}")
                tabView.arguments = tabParams
                tabView.setCallback(tabListener)
                val item = TabItem(
                    title,
                    tabView
                )
                tabItems.add(item)
                // A tab with no name gets the title "Highlights" in the strip, while its TabTitle
                // keeps the null name.
                tabTitles.add(it.name ?: "Highlights")
            }
            pagerAdapter?.setItems(tabItems)
            tabLayout?.setViewPager(viewPager!!, tabTitles)
        }
    }


    /**
     * Clears every click listener that onCreateView and showUserGuide set and releases the match
     * card view. The view references themselves are kept.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        backIcon?.setOnClickListener(null)
        reminderIcon?.setOnClickListener(null)
        shareButton?.setOnClickListener(null)
        matchCardView?.setOnTeamClickListener(null)
        leagueIcon?.setOnClickListener(null)
        placeHolderView?.setRetryClickListener(null)
        awayTeamIcon?.setOnClickListener(null)
        homeTeamIcon?.setOnClickListener(null)
        titleBarView?.setOnClickListener(null)
        userGuideView?.setOnClickListener(null)
        matchCardView?.release()
    }

    /**
     * Undoes both registrations made in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        SubscribeManager.getInstance().removeListener(this)
    }

    //endregion
    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    /**
     * Slide-back is allowed only on the first page, so swipes on later pages go to the pager.
     */
    override fun onPageSelected(position: Int) {
        (activity as? AbsSlideBackActivity)?.run {
            this.setSlideBackEnabled(position == 0)
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    /**
     * Asks the first tab for its state. Returns false when there is no adapter, no first fragment,
     * or the first fragment is a different type.
     */
    fun checkFirstTab(): Boolean {
        val fragment = pagerAdapter?.getFragment(0)
        if (fragment is FootballHighlightsFragment) {
            return fragment.checkState()
        }
        return false
    }

    /**
     * When this activity is the task root, it also starts the app's launch target with
     * "quick_launch", so closing the page does not leave an empty task. Returns false only when
     * the fragment has no activity.
     */
    private fun finishOrRelaunch(): Boolean {
        activity?.apply {
            var intent: Intent? = null
            if (this.isTaskRoot) {
                intent =
                    AppIntentFactory.getLaunchIntent(
                        this,
                        AppConfig.LAUNCH_TARGET
                    )
            }
            if (intent != null) {
                finish()
                intent.putExtra("quick_launch", true)
                startActivity(intent)
            } else {
                finish()
            }
            return true
        }
        return false
    }

    private fun shareMatch() {
        buildShareArticle()?.apply {
            shareHelper?.share(
                this,
                ShareChannel.MATCH_DETAIL,
                27
            )
        }
    }

    /**
     * Wraps the current card in a placeholder Article for ShareHelper. Returns null when no detail
     * or card has loaded, in which case shareMatch does nothing.
     */
    private fun buildShareArticle(): Article? {
        val detail = viewModel.matchDetailLiveData.value
        val card = detail?.card ?: return null
        return Article(0, 0, 0).apply {
            this.mShareUrl = card.shareUrl
            this.mTitle = card.match?.name
            card.match?.let { match ->
                this.mRichTitle = match.name
                // One rich span covers the whole match name, from 0 to the name length, for
                // example 0 to 17 for a 17-character name, and is linked to the match id parsed as
                // a Long, or null if the id is not numeric.
                this.mRichSpan = RichSpan(
                    listOf(
                        RichSpan.RichSpanItem(
                            "",
                            0,
                            match.name?.length ?: 0,
                            2,
                            0L,
                            match.id?.toLongOrNull(),
                            null
                        )
                    )
                )
            }
        }
    }

    /**
     * Called by SubscribeManager for any subscription change. Only changes whose id equals this
     * page's matchId are passed on, and postValue is used so that the call may come from any
     * thread.
     */
    override fun onSubscribeStateChanged(
        id: String?,
        hasSubscribed: Boolean
    ) {
        if (id != matchId) return
        viewModel.loadingLiveData.postValue(hasSubscribed)
    }

    private fun setSubscribeLoading(loading: Boolean) {
        OpinionEntryHelper.animateEntryView(fabView, loading)
    }

    /**
     * Toggles the reminder for the loaded match. It returns early if no match or id is loaded or a
     * request is already running; otherwise it swaps the icon for a progress view until the
     * request finishes.
     */
    fun doSubscribeFootballMatch() {
        val matchData = viewModel.matchDetailLiveData.value?.card?.match ?: return
        val matchId = matchData.id ?: return
        if (isSubscribing) return
        ViewUtils.setVisibility(reminderProgressView, View.VISIBLE)
        ViewUtils.setVisibility(reminderIcon, View.GONE)
        isSubscribing = true
        // The request runs on the thread-pool dispatcher combined with the activity's coroutine
        // context, which keeps UI work off the calling click handler.
        GlobalScope.launch(ActivityCoroutineContext(context) + ThreadPool.coroutineDispatcher()) {
            // The target is the opposite of the match's current subscribed flag, so repeated taps
            // alternate between subscribe and unsubscribe.
            val targetState = !matchData.subscribed
            val response =
                cardViewHolder.requestSubscribe(targetState, matchId)
            // Only response code 1 counts as success. It updates the model, the reminder icon
            // through loadingLiveData, and SubscribeManager, which also calls this fragment's
            // onSubscribeStateChanged with the same value. Any other code changes nothing except
            // restoring the icon.
            if (response.code == 1) {
                matchData.subscribed = targetState
                viewModel.loadingLiveData.postValue(targetState)
                SubscribeManager.getInstance()
                    .updateSubscribe(matchData.id, targetState)

                if (targetState) {
                    context?.let {
                        ToastUtils.showToast(
                            it.getString(R.string.football_match_reminder_success),
                            0
                        )
                    }
                    EventReporter.report(
                        FootballEvents.RemindOpenEvent(
                            matchData.id,
                            matchData.name,
                            "match_page"
                        )
                    )
                } else {
                    context?.let {
                        ToastUtils.showToast(
                            it.getString(R.string.football_match_un_reminder_success),
                            0
                        )
                    }
                }
            }
            // Runs after both success and failure, so the loading view always ends and another
            // request is allowed.
            ViewUtils.setVisibility(reminderProgressView, View.GONE)
            ViewUtils.setVisibility(reminderIcon, View.VISIBLE)
            isSubscribing = false
        }
    }
    //region Helper Methods

    private fun readMatchIdFromIntent(): Boolean {
        // The id comes from the host activity's intent extras, not from the fragment arguments,
        // and is stored only when present.
        val matchId = activity?.intent?.extras?.getString("match_id")
        matchId?.apply {
            this@FootballMatchDetailFragment.matchId = this
            return true
        }
        return false
    }
    //endregion

    internal class GuideShowRunnable(private val view: UserGuideFloatingView) : Runnable {
        override fun run() {
            view.show()
        }
    }
}
