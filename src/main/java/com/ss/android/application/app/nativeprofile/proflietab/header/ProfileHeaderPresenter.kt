/*
 * Presents a profile header: bindFragment captures the host, its activity as context and the
 * header view, and setProfileInfo then fills the avatar, name, verify badge, description, follow
 * button and counts from the model. The class also serves as the header's click, back-press and
 * follow listener. A successful follow result changes the model's following flag and follower
 * count in place and redraws the counts, and back press closes an avatar preview held by the share
 * controller. bindFragment must run first, because setProfileInfo returns early without a host.
 * setEventParamHelper must also run before it, or a helper is created on demand.
 */
package com.ss.android.application.app.nativeprofile.proflietab.header

import android.content.Context
import android.view.View
import com.ss.android.application.app.backpress.BackPressHandler
import com.ss.android.application.app.core.SpipeData
import com.ss.android.application.app.nativeprofile.NativeProfileHost
import com.ss.android.application.app.nativeprofile.ProfileHeaderView
import com.ss.android.application.app.nativeprofile.ProfileNavigator
import com.ss.android.application.app.nativeprofile.ProfileShareController
import com.ss.android.application.app.nativeprofile.follow.FollowButton
import com.ss.android.application.social.FollowStatus
import com.ss.android.article.master.R
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.event.StatisticEvents
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.nativeprofile.ProfileInfoModel
import com.ss.android.uilib.DebouncedClickListener

class ProfileHeaderPresenter : DebouncedClickListener(), BackPressHandler, FollowButton.FollowListener {
    // client objects
    private var parentFragment: NativeProfileHost? = null
    private var context: Context? = null
    private var sessionData: SpipeData? = null
    // data
    private var profileInfo: ProfileInfoModel? = null
    // views
    private var headerView: ProfileHeaderView? = null
    // controllers
    private var infoHelper: ProfileShareController? = null
    private var eventHelper: EventParamHelper? = null
    // states
    private var isSelf: Boolean = false
    private var followEnabled: Boolean = false

    init {
        // Set once at construction so that every header click shares the same interval.
        setClickInterval(300L)
    }

    /**
     * If the host or its page's activity is missing, nothing changes and earlier bindings stay.
     * enabled later lets the edit button show on other users' profiles too.
     */
    fun bindFragment(fragment: NativeProfileHost?, view: ProfileHeaderView?, enabled: Boolean) {
        if (fragment == null || fragment.getPage().activity == null) return
        this.parentFragment = fragment
        context = this.parentFragment?.getPage()!!.activity
        sessionData = SpipeData.instance()
        headerView = view
        followEnabled = enabled
    }

    fun setEventParamHelper(helper: EventParamHelper) {
        eventHelper = helper
    }

    /**
     * The share controller is created once and then retargeted. isSelf compares the session user
     * id with the profile's id.
     */
    fun setProfileInfo(profileInfo: ProfileInfoModel?) {
        if (profileInfo == null || parentFragment == null) return

        this.profileInfo = profileInfo
        isSelf = SpipeData.instance().userId == this.profileInfo!!.getUserId()
        if (infoHelper == null) {
            infoHelper = ProfileShareController(this.profileInfo, parentFragment)
        } else {
            infoHelper?.setProfileInfo(this.profileInfo)
        }

        bindFollowData()
        headerView?.bindUserInfo(this.profileInfo?.getAvatarUrl(), this.profileInfo?.getName(), this.profileInfo?.getAuthType(), this)
        // The edit button shows on your own profile, or on any profile when bindFragment was given
        // enabled true.
        headerView?.setEditButtonVisible(isSelf || followEnabled, this)
        headerView?.bindVerify(this.profileInfo?.getVerify(), this)
        headerView?.setDescription(this.profileInfo?.getDescription())
        refreshCounts()
    }

    /**
     * Copies the model into a new FollowStatus. The same param helper is reused, and each call
     * puts the same two keys again. The follow button is hidden on your own profile.
     */
    private fun bindFollowData() {
        if (profileInfo == null) return

        val status = FollowStatus().apply {
            isFollowing = profileInfo!!.getIsFollowing()
            isFollowed = profileInfo!!.getIsFollowed()
            name = profileInfo!!.getName()
            avatarUrl = profileInfo!!.getAvatarUrl()
            userId = profileInfo!!.getUserId()
            description = profileInfo!!.getDescription()
            isEnabled = profileInfo!!.isEnable()

        }

        if (eventHelper == null) {
            eventHelper = EventParamHelper(this@ProfileHeaderPresenter.javaClass.name)
        }
        eventHelper?.put("position", "user_homepage")
        eventHelper?.put("follow_source", "other_homepage_button")

        headerView?.bindFollowButton(status, this, eventHelper, null)
        headerView?.setFollowVisibility(!isSelf)
    }

    /**
     * Rebinds the follow button with a status supplied by the caller instead of the model, with
     * the same event params. It needs a profile to be set first.
     */
    fun sendFollowEvent(status: FollowStatus) {
        if (profileInfo == null) return

        if (eventHelper == null) {
            eventHelper = EventParamHelper(this@ProfileHeaderPresenter.javaClass.name)
        }
        eventHelper?.put("position", "user_homepage")
        eventHelper?.put("follow_source", "other_homepage_button")

        headerView?.bindFollowButton(status, this, eventHelper, null)
        headerView?.setFollowVisibility(!isSelf)
    }

    /**
     * Returns false for a null status, no profile, or another user's id. A matching user returns
     * true even on failure, but the model changes only on success.
     */
    override fun onFollowStatusChanged(success: Boolean, status: FollowStatus?): Boolean {
        if (status == null || profileInfo == null) return false
        if (status.userId != profileInfo?.getUserId()) return false

        if (success) updateFollowState(status)
        return true
    }

    /**
     * The status argument is ignored; only the share controller records the event.
     */
    override fun onFollowClick(status: FollowStatus?) {
        if (infoHelper == null) return
        infoHelper!!.handleEvent("rt_follow", "other_homepage_button")
    }

    /**
     * True only when a share controller exists and reports that it dismissed a preview; otherwise
     * the back press passes on.
     */
    override fun onBackPressed(): Boolean {
        return infoHelper != null && infoHelper!!.dismissAvatarPreview()
    }

    /**
     * Gate for most header clicks: it needs the share controller, the header's root view and an
     * enabled profile.
     */
    private fun isFollowEnabled(): Boolean {
        return if (infoHelper == null || headerView?.getView() == null || profileInfo == null || !profileInfo!!.isEnable()) false else true
    }

    /**
     * The count moves only when the flag flips. Example: following false and 10 followers, then a
     * status with following true gives 11; the same status again keeps 11 because the flag is
     * already true.
     */
    private fun updateFollowState(status: FollowStatus) {
        if (profileInfo != null) {
            if (!profileInfo!!.getIsFollowing() && status.isFollowing)
                profileInfo!!.setFollowersCount(profileInfo!!.getFollowersCount()!! + 1)
            else if (profileInfo?.getIsFollowing() == true && !status.isFollowing)
                profileInfo!!.setFollowersCount(profileInfo!!.getFollowersCount()!! - 1)

            profileInfo?.setIsFollowing(status.isFollowing)
            refreshCounts()
        }
    }

    /**
     * Needs a profile with non-null post, following and follower counts, because the !! assertions
     * throw otherwise.
     */
    private fun refreshCounts() {
        headerView?.setPostCount(profileInfo?.getPostCount()!!, this)
        headerView?.setFollowingCount(profileInfo?.getFollowingsCount()!!, this)
        headerView?.setFollowerCount(profileInfo?.getFollowersCount()!!, this)
    }

    override fun onDebouncedClick(v: View?) {
        when (v?.id) {
            R.id.profile_avatar -> {
                if (!isFollowEnabled()) return

                infoHelper?.showAvatar(headerView?.getView())
            }

            R.id.profile_edit_btn -> {
                if (!isFollowEnabled()) return

                openEditProfile()
            }

            R.id.profile_post_item -> {
                if (!isFollowEnabled()) return

                openPostList()
            }

            R.id.profile_following_item -> {
                if (!isFollowEnabled()) return

                ProfileNavigator.openFollowingList(context, profileInfo)
            }

            // Both ids open the same followers list.
            R.id.profile_follower_item, R.id.follower_layout -> {
                if (!isFollowEnabled()) return

                ProfileNavigator.openFollowersList(context, profileInfo)
            }

            R.id.shining_view -> {
                if (!isFollowEnabled()) return

                infoHelper?.reportHomepageStats()
            }

            // Unlike the other cases, this one skips the enabled gate and reports even for a
            // disabled profile.
            R.id.punster_view -> {
                infoHelper?.trackEditClick()
                reportProfileEvent()
            }
        }
    }

    private fun reportProfileEvent() {
        val event = StatisticEvents.PunsterClickEvent()
        event.mTagPosition = if (isSelf) "own_homepage" else "other_homepage"
        EventReporter.report(event)
    }

    /**
     * A null host passes a null page to the navigator.
     */
    private fun openEditProfile() {
        ProfileNavigator.attachFragment(parentFragment?.getPage())
    }

    private fun openPostList() {
        if (!isFollowEnabled()) return
    }
}
