/*
 * Hosts the immersive video feed fragment in a slide-back activity. onCreate builds the fragment
 * from the launch intent after adding a fixed category and the group id as category parameter.
 * Leaving goes through exitActivity, which launches the home activity when this is the task root
 * and otherwise finishes, with a transition where supported. Back presses are ignored while any
 * hosted immersive fragment reports a playing video, and onDestroy removes every remaining
 * fragment.
 */
package com.ss.android.application.article.feed.immersive

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import com.ss.android.application.app.mainpage.RootViewHost
import com.ss.android.article.master.R
import com.ss.android.article.pagenewark.AppConfig
import com.ss.android.framework.page.slideback.AbsSlideBackActivity
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.page.slideback.ImmersedStatusBarHelper
import com.ss.android.utils.app.AppIntentFactory

class ImmersiveVideoFeedActivity : AbsSlideBackActivity(), RootViewHost {
    /**
     * Looked up on first access and cached afterwards.
     */
    private val mRootViewGroup: ViewGroup by lazy {
        findViewById<ViewGroup>(R.id.root_view)
    }

    private lateinit var fragment: ImmersiveVideoFeedFragment

    override fun getRootViewGroup(): ViewGroup {
        return mRootViewGroup
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Postpones the enter transition only on a fresh launch, not when restored from saved
        // state.
        if (savedInstanceState == null) {
            this.supportPostponeEnterTransition()
        }
        findViewById<SSImageView>(R.id.immersive_video_feed_back)?.setOnClickListener {
            closeWithResult()
        }

        fragment = ImmersiveVideoFeedFragment()

        // A missing group_id becomes 0 and is passed on as the string "0".
        val groupId = intent.getLongExtra("group_id", 0)
        intent.putExtra("category", "541")
        intent.putExtra("category_parameter", groupId.toString())
        // The intent extras, including the two added above, become the fragment arguments.
        fragment.arguments = intent.extras
        // Every onCreate, including after recreation, creates a new fragment and replaces whatever
        // the container holds.
        supportFragmentManager.beginTransaction().replace(R.id.immersive_container, fragment).commit()
    }

    private fun closeWithResult() {
        setResult(Activity.RESULT_OK, Intent())
        supportFragmentManager?.let { manager ->
            manager.fragments?.forEach {
                if (it is ImmersiveVideoFeedFragment) {
                    it.onExit()
                }
            }
        }
        exitActivity()
    }

    private fun exitActivity() {
        val intent = when {
            // As task root, finishing would leave the task empty, so the home activity is launched
            // instead with quick_launch set.
            this.isTaskRoot -> AppIntentFactory.getLaunchIntent(this, AppConfig.homeActivity)
            else -> null
        }

        if(intent != null) {
            this.finish()
            intent.putExtra("quick_launch", true)
            this.startActivity(intent)
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.finishAfterTransition()
        } else {
            super.finish()
        }
    }

    override fun onBackPressed() {
        // True if any fragment is an immersive feed fragment whose isVideoPlaying is true; a null
        // manager or fragment list counts as not playing.
        val isVideoPlaying:Boolean = supportFragmentManager?.let { manager ->
            manager.fragments?.map {
                if (it is ImmersiveVideoFeedFragment) {
                    it.isVideoPlaying
                } else {
                    false
                }
            }?.any { it }
        } ?: false

        // While video plays the press is consumed and nothing happens; super.onBackPressed is not
        // called here.
        if (!isVideoPlaying) {
            exitActivity()
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.immersive_video_feed_activity
    }

    override fun onDestroy() {
        super.onDestroy()
        // Each remaining fragment is removed with state loss allowed, since state may already be
        // saved at this point; any Exception thrown here is discarded.
        try {
            supportFragmentManager?.let { manager ->
                val removedFragments = manager.fragments
                removedFragments?.forEach { fragment ->
                    fragment?.let { manager.beginTransaction().remove(fragment).commitAllowingStateLoss() }
                }
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Throws if called before onCreate assigns the lateinit fragment.
     */
    fun getFeedFragment(): ImmersiveVideoFeedFragment {
        return fragment
    }

    override fun getSlideBackStyle(): ImmersedStatusBarHelper.StatusBarConfig {
        return ImmersedStatusBarHelper.StatusBarConfig().setStatusBarColor(R.color.red)
    }
}
