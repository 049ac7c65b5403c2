/*
 * Stores inviter-related values in the inviter_model preference file. Each value is a typed
 * property with its own key and default.
 */
package com.ss.android.buzz.invite

import android.annotation.SuppressLint
import com.ss.android.framework.preference.LiveValueHolder

/**
 * <邀请人信息模块偏好配置>
 */
@SuppressLint("StaticFieldLeak")
object InviterPrefs : LiveValueHolder() {

    override fun getPrefName(): String {
        return "inviter_model"
    }

    override fun getMigrationVersion(): Int {
        return 0
    }

    /**
     * onMigrate has no body, so no migration step runs for this file.
     */
    override fun onMigrate(oldVersion: Int) {

    }

    val inviterUserId = StringProperty("inviter_user_id", "")
    val inviteToken = StringProperty("invite_token", "")
    val shouldShowTip = BooleanProperty("should_show_tip", false)
    val shouldShowEditHint = BooleanProperty("should_show_edit_hint", false)
    val inviteDialogShowTime = LongProperty("invite_dialog_show_time", 0L)
    private val inviterDialogShowed = BooleanProperty("inviter_dialog_showed", false)
    val refererDialogShowed = BooleanProperty("referer_dialog_showed", false)
    val userMobileId = StringProperty("user_mobile_id", "")
    val inviterJsonString = StringProperty("inviter_json_string", "")
}
