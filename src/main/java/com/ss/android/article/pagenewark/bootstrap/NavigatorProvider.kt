package com.ss.android.article.pagenewark.bootstrap

/**
 * Navigator 提供者接口。
 */
interface NavigatorProvider {

    /**
     * 提供登录导航器。
     */
    val loginNavigator: LoginNavigator

    /**
     * 提供深度链接导航器。
     */
    val deepLinkNavigator: DeepLinkNavigator

}
