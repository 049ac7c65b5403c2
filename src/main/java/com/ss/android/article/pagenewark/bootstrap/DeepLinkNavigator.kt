package com.ss.android.article.pagenewark.bootstrap

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.ss.android.framework.statistic.params.EventParamHelper

/**
 * 深度链接解析和打开的接口。
 */
interface DeepLinkNavigator {
    /**
     * 解析一个Uri，返回对应的Intent。
     */
    fun resolveIntent(context: Context, uri: Uri): Intent?

    /**
     * 打开一个Uri链接。
     */
    fun openUri(context: Context, eventParamHelper: EventParamHelper, uri: Uri)

    /**
     * 根据字符串形式的Uri和ID打开链接。
     */
    fun openUriWithId(context: Context, eventParamHelper: EventParamHelper, uriString: String, id: Long)
}
