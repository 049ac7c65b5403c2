/*
 * Shows one user's follow list. The title is built from the extras, and on a first start the
 * activity passes the extras on as arguments to a new SubscribeListFragment, placed in its
 * layout's container.
 */
package com.ss.android.application.article.subscribe.list

import android.os.Bundle
import com.ss.android.application.article.subscribe.ArticleSubscribeFragment
import com.ss.android.article.master.R
import com.ss.android.framework.page.slideback.AbsSlideBackActivity

/**
 * A user's follow list, opened from a profile's counts (ProfileNavigator): the title names the
 * user and the list, and a SubscribeListFragment lists the accounts. Extras: user_id, user_name,
 * is_following / is_follower, anonymous_followers, is_myself.
 */
class FollowListActivity : AbsSlideBackActivity() {
    override fun getLayoutResId(): Int = R.layout.follow_list_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTitleBar()
        val isFollower = intent.getBooleanExtra("is_follower", false)
        val name = intent.getStringExtra("user_name") ?: ""
        // With is_follower true and a user_name of "abc", the title is the follower label followed
        // by " · abc"; with no user_name it is just the label.
        title = getString(if (isFollower) R.string.profile_follower else R.string.profile_following) +
                (if (name.isEmpty()) "" else " · $name")
        // When the activity is re-created, the fragment manager restores the fragment it already
        // holds, so adding one here again would stack a second list.
        if (savedInstanceState == null) {
            val fragment = SubscribeListFragment()
            fragment.arguments = Bundle().apply {
                putLong(ArticleSubscribeFragment.ARG_USER_ID, intent.getLongExtra("user_id", 0))
                putString(ArticleSubscribeFragment.ARG_SOURCE, "profile")
                putString(ArticleSubscribeFragment.ARG_DISPLAY_NAME, name)
                // is_myself turns on the follow-you mode, and a missing user_id or
                // anonymous_followers extra becomes 0.
                putBoolean(ArticleSubscribeFragment.ARG_FOLLOW_YOU_MODE, intent.getBooleanExtra("is_myself", false))
                putInt(ArticleSubscribeFragment.ARG_ANONYMOUS_COUNT, intent.getIntExtra("anonymous_followers", 0))
            }
            supportFragmentManager.beginTransaction().replace(R.id.follow_list_container, fragment).commit()
        }
    }
}
