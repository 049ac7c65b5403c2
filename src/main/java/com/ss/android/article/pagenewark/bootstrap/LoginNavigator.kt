package com.ss.android.article.pagenewark.bootstrap

import android.content.Context
import androidx.fragment.app.Fragment
import com.ss.android.application.app.core.SpipeData
import com.ss.android.framework.statistic.params.EventParamHelper
import com.milevik.android.login.phone.model.UserInfo

/**
 * 登录流程相关导航接口。
 */
interface LoginNavigator : AuthNavigator {
    /**
     * 显示手机号码登录页面。
     *
     * @param listener 登录方式回调。
     */
    fun showPhoneLogin(context: Context, userInfo: UserInfo)

    /**
     * 展示登录页面。
     *
     * @param loginCallback 登录结果回调。
     */
    fun showLogin(context: Context,
                  eventParamHelper: EventParamHelper?,
                  bringParamsToIntl: String,
                  loginCallback: SpipeData.LoginCallback)

    /**
     * 以 Fragment 形式展示登录页面。
     */
    fun showLoginFragment(fragment: Fragment)
}
