/*
 * Declares the hooks a host supplies for a browser screen: setting up its activity, reporting an
 * event with a label and value, and one yes-or-no check per content kind for a given scene
 * integer.
 */
package com.ss.android.buzz.browser2

import android.app.Activity
import com.ss.android.framework.statistic.params.EventParamHelper

interface ActivityActionHandler {

    fun setupActivity(activity: Activity)

    fun reportActivityEvent(activity: Activity, valueIsLong: Boolean, label: String, value: Int, helper: EventParamHelper)

    fun canShowFeed(scene:Int): Boolean
    fun canShowVideo(scene:Int): Boolean
    fun canShowLive(scene:Int): Boolean
    fun canShowAd(scene:Int): Boolean
    fun canShowComment(scene:Int): Boolean
    fun canShowShare(scene:Int): Boolean
    fun canShowDownload(scene:Int): Boolean
    fun canShowLogin(scene:Int): Boolean
    fun canShowSearch(scene:Int): Boolean
}
