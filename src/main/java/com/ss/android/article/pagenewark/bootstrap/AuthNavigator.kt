package com.ss.android.article.pagenewark.bootstrap

import androidx.fragment.app.FragmentActivity
import com.ss.android.buzz.account.callback.AuthListener
import com.ss.android.framework.statistic.params.EventParamHelper

/**
 * 登录和授权相关导航接口。
 */
interface AuthNavigator {
    /**
     * 启动登录授权。
     * @param source 启动授权的来源。
     */
    fun launchAuth(
        activity: FragmentActivity,
        eventParamHelper: EventParamHelper,
        source: String,
        listener: AuthListener
    )
}
