/*
 * Base activity for content-creation screens that enters by sliding in from the right, is locked
 * to portrait, and slides back out on finish. It registers on the default EventBus in onCreate and
 * unregisters in onDestroy, so a ProcedureExitEvent closes every open subclass screen on the main
 * thread. Permission results are passed on to PermissionManager.
 */
package com.ss.android.article.ugc.base

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Bundle

import com.ss.android.article.master.R
import com.ss.android.framework.permission.PermissionManager
import com.ss.android.uilib.base.page.AbsActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @Description: 用户创作基础activity
 */
open class BaseUgcActivity : AbsActivity() {
    /**
     * Set in onDestroy so that an exit event handled afterwards does not call finish on a
     * destroyed screen.
     */
    private var destroyed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // EventBus throws when the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        overridePendingTransition(R.anim.i18n_slide_in_right, R.anim.stay)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onDestroy() {
        super.onDestroy()
        destroyed = true
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so the exit slide replaces the default close animation.
        overridePendingTransition(R.anim.stay, R.anim.i18n_slide_out_right)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onProcedureExit(event: ProcedureExitEvent) {
        if (!isFinishing && !destroyed) {
            finish()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionManager.getInstance().onRequestPermissionsResult(this as Activity, permissions, grantResults)
    }
}
