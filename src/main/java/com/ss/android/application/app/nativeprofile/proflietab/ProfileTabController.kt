/*
 * Drives the title bar of a profile tab from a cached profile model and an active flag. Every
 * state change (binding a layout, new profile info, clearing) ends in refreshViews, which sets the
 * name text, the back, follow and share visibility, and reattaches one shared click listener.
 * Clicks finish the activity, share through a ProfileShareController built from the profile and
 * the parent host, or start MeActivity. setParentFragment should come before setProfileInfo,
 * because the share controller captures the host when it is built and is rebuilt only on the next
 * setProfileInfo.
 */
package com.ss.android.application.app.nativeprofile.proflietab

import android.app.Activity
import android.content.Intent
import android.view.View
import com.ss.android.application.app.core.SpipeData
import com.ss.android.application.app.nativeprofile.NativeProfileHost
import com.ss.android.application.app.nativeprofile.ProfileShareController
import com.ss.android.application.app.nativeprofile.navigator.NativeProfileNavigator
import com.ss.android.application.app.nativeprofile.proflietab.settings.MeActivity
import com.ss.android.article.master.R
import com.ss.android.nativeprofile.ProfileInfoModel
import com.ss.android.uilib.DebouncedClickListener

class ProfileTabController(private val activity: Activity?) {
    // data
    private var profileInfo: ProfileInfoModel? = null
    /**
     * True hides the back button and shows share; it changes only through bindTitle.
     */
    private var isActive: Boolean = false
    private var isSelf: Boolean = false
    // views & communication objects
    private var titleLayout: ProfileTabTitleLayout? = null
    private var parentFragment: NativeProfileHost? = null
    private var infoHelper: ProfileShareController? = null

    fun getActivity(): Activity? {
        return activity
    }

    /**
     * Until this runs, titleLayout is null and every title setter does nothing, so the refresh
     * here applies any profile that was set earlier.
     */
    fun bindTitle(titleLayout: ProfileTabTitleLayout, isActive: Boolean) {
        this.titleLayout = titleLayout
        this.isActive = isActive
        refreshViews()
    }

    /**
     * A null model is ignored and the previous profile stays; otherwise the share controller is
     * replaced with one bound to this profile and to whatever host is set at this moment.
     */
    fun setProfileInfo(profileInfo: ProfileInfoModel?) {
        if (profileInfo == null) return
        this.profileInfo = profileInfo
        isSelf = NativeProfileNavigator.isSelf(this.profileInfo!!.getUserId())
        infoHelper = ProfileShareController(profileInfo, parentFragment)
        refreshViews()
    }

    /**
     * With no profile the title text is empty and follow is hidden. Back and share depend on
     * isActive alone. Example: isActive false and user status 1 gives back shown, follow shown
     * whether logged in or not, and share hidden.
     */
    fun refreshViews() {
        val name = if (profileInfo != null) profileInfo!!.getName() else ""
        titleLayout?.setText(name)
        setTitleBackVisible(!isActive)
        // Shown on the logged-in user's own tab, or on another active user's profile
        setTitleFollowVisible(profileInfo != null && ((SpipeData.getInstance().isLoggedIn && isActive)
                || (!isActive && profileInfo!!.getUserStatus() == 1)))
        setTitleShareVisible(isActive)

        titleLayout?.setClickListener(clickListener)
    }

    /**
     * infoHelper keeps the old profile, but share clicks are still refused because
     * isProfileEnabled fails once profileInfo is null.
     */
    fun clearProfileInfo() {
        profileInfo = null
        refreshViews()
    }

    fun setParentFragment(parentFragment: NativeProfileHost) {
        this.parentFragment = parentFragment
    }

    fun setTitleBackVisible(visible: Boolean) {
        titleLayout?.setBackVisible(visible)
    }

    fun setTitleFollowVisible(visible: Boolean) {
        titleLayout?.setFollowVisible(visible)
    }

    fun setTitleShareVisible(visible: Boolean) {
        titleLayout?.setShareVisible(visible)
    }

    /**
     * Share needs a live activity and a profile whose isEnable is true.
     */
    private fun isProfileEnabled(): Boolean {
        return if (activity == null || profileInfo == null || !profileInfo!!.isEnable()) false else true
    }

    /**
     * The view id picks the action, and ids not listed below are ignored.
     */
    private val clickListener = object : DebouncedClickListener() {
        override fun onDebouncedClick(v: View?) {
            when (v?.id) {
                R.id.profile_back -> activity?.finish()

                R.id.profile_share_layout -> {
                    if (!isProfileEnabled()) return
                    infoHelper?.shareProfile()
                }

                R.id.profile_more_layout -> {
                    if (activity == null) return
                    // The outer activity is passed as the context for the intent that opens
                    // MeActivity.
                    val intent = Intent(this@ProfileTabController.getActivity(), MeActivity::class.java)
                    activity?.startActivity(intent)
                }
            }
        }
    }
}
