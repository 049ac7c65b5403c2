package com.ss.android.application.app.nativeprofile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.ss.android.application.app.core.PageContext
import com.ss.android.application.app.core.SpipeData
import com.ss.android.application.app.nativeprofile.event.SignInEvent
import com.ss.android.application.app.nativeprofile.proflietab.ProfileTabController
import com.ss.android.application.app.nativeprofile.proflietab.ProfileTabTitleLayout
import com.ss.android.application.app.nativeprofile.proflietab.list.ProfileFollowingFragment
import com.ss.android.application.app.nativeprofile.proflietab.list.ProfilePostsFragment
import com.ss.android.application.app.nativeprofile.proflietab.net.FetchProfileCallbackJob
import com.ss.android.application.app.nativeprofile.proflietab.net.ProfileCallback
import com.ss.android.application.app.nativeprofile.view.NativeProfileHeaderViewOpt
import com.ss.android.application.article.subscribe.ArticleSubscribeFragment
import com.ss.android.application.social.FollowStatus
import com.ss.android.application.social.account.business.model.LoginResult
import com.ss.android.application.social.account.business.view.AccountRefreshListener
import com.ss.android.article.master.R
import com.ss.android.nativeprofile.ProfileInfoModel
import com.ss.android.uilib.base.page.AbsFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * A user's profile page: the title bar (ProfileTabController), the header (NativeProfilePresenter)
 * and the tabs of the user's posts and of whom the user follows. Its arguments name the user
 * (user_id); without one, or with is_from_me_tab, it is the signed-in user's own profile, and
 * while nobody is signed in the header offers sign-in.
 */
open class ProfileFragment : AbsFragment(), NativeProfileHost, PageContext, ProfileCallback, AccountRefreshListener {
    private val scope = CoroutineScope(Dispatchers.Main)
    private var loadJob: Job? = null
    private val presenter = NativeProfilePresenter()
    private var tabController: ProfileTabController? = null
    private var header: NativeProfileHeaderViewOpt? = null
    private var userId: Long = 0
    private var isFromMeTab = false
    /** The signed-in user when the page last loaded (the Me tab loads again when it changes). */
    private var loadedAs: Long = -1
    /** The signed-in user's name when the page last loaded (the own page loads again when it is changed). */
    private var loadedName: String? = null
    private var currentListFragment: Fragment? = null
    private var postsTab: ProfilePostsFragment? = null
    private var followingTab: ProfileFollowingFragment? = null
    private var tabsUserId: Long? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            userId = it.getLong("user_id", 0)
            isFromMeTab = it.getBoolean("is_from_me_tab", false)
        }
        // A profile link (snssdk1342://milevik/profile?user_id=) names the user in its query.
        if (userId == 0L) userId = activity?.intent?.data?.getQueryParameter("user_id")?.toLongOrNull() ?: 0L
        EventBus.getDefault().register(this)
        SpipeData.getInstance().addAccountListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.profile_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        header = view.findViewById(R.id.profile_header)
        presenter.init(this, header)
        presenter.setStatHelper(eventParamHelper)
        tabController = ProfileTabController(activity).apply {
            setParentFragment(this@ProfileFragment)
            bindTitle(view.findViewById<ProfileTabTitleLayout>(R.id.profile_title_layout), isOwnPage())
        }
        view.findViewById<View>(R.id.profile_tab_posts).setOnClickListener { selectTab(postsTab) }
        view.findViewById<View>(R.id.profile_tab_following).setOnClickListener { selectTab(followingTab) }
    }

    override fun onResume() {
        super.onResume()
        // The user may have signed in or out since the page loaded.
        if (loadedAs != SpipeData.getInstance().userId) {
            load()
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        SpipeData.getInstance().removeAccountListener(this)
        scope.cancel()
        presenter.release()
        super.onDestroy()
    }

    /** The page is the signed-in user's own (Me tab or no user named). */
    private fun isOwnPage(): Boolean = isFromMeTab || userId <= 0

    private fun profileUserId(): Long = if (isOwnPage()) SpipeData.getInstance().userId else userId

    private fun load() {
        val account = SpipeData.getInstance()
        loadedAs = account.userId
        loadedName = account.userName
        if (isOwnPage() && !account.isLoggedIn) {
            // Signed out: the header's button signs in.
            presenter.bind(FollowStatus(), ProfileInfoModel(), 1)
            return
        }
        loadJob?.cancel()
        loadJob = scope.launch { FetchProfileCallbackJob(profileUserId(), profileUserId(), this@ProfileFragment).run() }
    }

    override fun onProfileLoaded(profile: ProfileInfoModel) {
        if (view == null) return
        val status = FollowStatus().apply {
            following = profile.isFollowing
            followed = profile.isFollowed
            name = profile.name
            avatarUrl = profile.avatarUrl
            userId = profile.userId
            enabled = profile.isEnable
        }
        val own = SpipeData.getInstance().isLoggedIn && SpipeData.getInstance().userId == profile.userId
        presenter.bind(status, profile, if (own) 3 else 2)
        tabController?.setProfileInfo(profile)
        showTabs(profile)
    }

    override fun onProfileFailed() {
    }

    /** The tabs of the user's posts (shown first) and followings come under the header (once per user). */
    private fun showTabs(profile: ProfileInfoModel) {
        if (currentListFragment != null && tabsUserId == profile.userId) return
        tabsUserId = profile.userId
        val posts = ProfilePostsFragment()
        posts.setUserId(profile.userId.toString())
        val following = ProfileFollowingFragment()
        following.setProfileUserId(profile.userId)
        postsTab = posts
        followingTab = following
        currentListFragment = posts
        childFragmentManager.beginTransaction().replace(R.id.profile_tab_container, posts)
            .add(R.id.profile_tab_container, following).hide(following).commit()
    }

    /** The tab's list shows; the followings load when their tab first shows. */
    private fun selectTab(tab: Fragment?) {
        val current = currentListFragment
        if (tab == null || current == null || tab === current) return
        childFragmentManager.beginTransaction().hide(current).show(tab).commitNow()
        currentListFragment = tab
        if (tab is ProfileFollowingFragment && tab.nextCursor == ArticleSubscribeFragment.FIRST_CURSOR) {
            tab.refreshList(true)
        }
    }

    /** The list the page shows under its header. */
    fun getCurrentListFragment(): Fragment? = currentListFragment

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSignIn(event: SignInEvent) {
        if (view != null) load()
    }

    /** The same user with another name (saved on the account page): the own page shows it. */
    override fun onLoginResult(success: Boolean, extra: Int, result: LoginResult?) {
        val account = SpipeData.getInstance()
        if (view != null && isOwnPage() && loadedAs == account.userId && loadedName != account.userName) load()
    }

    /** "post": the posts count was tapped; the posts list shows. */
    override fun setTitle(str: String?) {
        selectTab(postsTab)
        (currentListFragment as? ProfilePostsFragment)?.refresh(false)
    }

    override fun getPageContext(): PageContext = this

    override fun getPage(): AbsFragment = this

    override fun refreshData() {
        load()
    }

    override fun handleBackPressed(): Boolean = presenter.handleBackPressed()
}
