package com.ss.android.application.community.detail

import android.app.Activity

/**
 * The activity that opens community posts; the community module registers it.
 */
class CommunityDetailActivityProvider private constructor() {
    private var activityClass: Class<out Activity>? = null

    /**
     * Null until registered.
     */
    fun getActivityClass(): Class<out Activity>? = activityClass

    fun registerActivityClass(clazz: Class<out Activity>) {
        activityClass = clazz
    }

    companion object {
        val instance = CommunityDetailActivityProvider()
    }
}
