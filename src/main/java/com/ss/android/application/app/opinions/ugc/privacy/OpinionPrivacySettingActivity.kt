/*
 * Shows a screen of privacy switches built from a BuzzGroupPermission passed in the launch intent,
 * and returns an edited BuzzGroupPermission as the activity result. Launcher.launch parcels the
 * permission under "privacy_setting_parcel_key". onCreate then reads that extra and turns it into
 * list items held by the adapter. The view holders flip each item's enabled flag in place. When
 * the user leaves through the title-bar back button or system back, buildResult reads those flags
 * and sets RESULT_OK before the activity finishes.
 */
package com.ss.android.application.app.opinions.ugc.privacy

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.article.master.R
import com.ss.android.buzz.BuzzGroupPermission
import com.ss.android.framework.page.ArticleAbsActivity

class OpinionPrivacySettingActivity : ArticleAbsActivity() {

    companion object Launcher {
        /**
         * The extra key must match the one initData reads, and the caller gets the edited
         * permission back in onActivityResult under requestCode.
         */
        fun launch(activity: Activity, requestCode: Int, permissions: BuzzGroupPermission) {
            Intent(activity, OpinionPrivacySettingActivity::class.java).apply {
                putExtra("privacy_setting_parcel_key", permissions as Parcelable)
                activity.startActivityForResult(this, requestCode)
            }
        }
    }

    /**
     * enabled is mutable because the view holder toggles it directly and buildResult reads it
     * later. type is the key that getSettingItem looks up, and viewType holds a layout resource
     * id.
     */
    class PrivacySettingItem(
        val type: String,
        val viewType: Int,
        var enabled: Boolean,
        val title: String,
        val desc: String
    )

    private lateinit var mBackBtn: View
    private lateinit var mSettingList: RecyclerView
    private lateinit var mSettingListAdapter: PrivacySettingAdapter

    /**
     * initViews must run before initData, because initData uses the lateinit adapter and would
     * otherwise throw UninitializedPropertyAccessException.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupStatusBar()
        setContentView(R.layout.opinion_privacy_setting_activity)
        initViews()
        initData()
    }

    /**
     * The result is set before super.onBackPressed finishes the activity, so the caller receives
     * the edited permission rather than a cancel.
     */
    override fun onBackPressed() {
        buildResult()
        super.onBackPressed()
    }

    private fun initViews() {
        mBackBtn = findViewById(R.id.opinion_privacy_title_bar_back)!!
        mSettingList = findViewById(R.id.opinion_privacy_setting_list)!!
        mSettingListAdapter = PrivacySettingAdapter()
        mSettingList.adapter = mSettingListAdapter
        mSettingList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        // Set callback
        mBackBtn.setOnClickListener {
            buildResult()
            finish()
        }
    }

    private fun initData() {
        val permissions =
            intent?.getParcelableExtra<BuzzGroupPermission>("privacy_setting_parcel_key")
        mSettingListAdapter.setData(ArrayList<PrivacySettingItem>().apply {
            // A missing extra counts as 0, and only the value 3 means on. For example, an incoming
            // 1 or 0 leaves the switch off.
            val commentOn = (permissions?.commentPermission ?: 0) == 3
            val commentTitle = getString(R.string.opinion_privacy_comment_setting_title)
            val commentDesc = getString(R.string.opinion_privacy_comment_setting_desc)
            add(PrivacySettingItem("comment_setting", R.layout.opinion_privacy_setting_item_vh, commentOn, commentTitle, commentDesc))
        })
    }

    /**
     * A fresh BuzzGroupPermission is built, so only commentPermission reflects the screen. Enabled
     * maps to 3 and disabled to 1, so an incoming 0 returns as 1. If no "comment_setting" item is
     * found, the field is left unset.
     */
    private fun buildResult() {
        val resultIntent = Intent()
        val permissions = BuzzGroupPermission()
        val commentSetting = mSettingListAdapter.getSettingItem("comment_setting")
        commentSetting?.let { permissions.commentPermission = if (it.enabled) 3 else 1 }
        resultIntent.putExtra("privacy_setting_parcel_key", permissions as Parcelable)
        setResult(Activity.RESULT_OK, resultIntent)
    }

    /**
     * Only on API 23 (M) and above does this give a white status bar with dark icons; lower
     * versions keep the theme's bar. Any Throwable is swallowed, so a styling failure cannot abort
     * onCreate.
     */
    private fun setupStatusBar() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = ContextCompat.getColor(this, R.color.white)
                val decorView = window.decorView
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        } catch (t: Throwable) {

        }
    }
}
