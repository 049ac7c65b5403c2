package com.ss.i18n.share.handler

import android.content.Context
import com.ss.i18n.share.model.IShareModel
import com.ss.i18n.share.service.SharePlatform

/**
 * 业务渠道自定义平台渠道，自行定义分享模型
 */
interface ShareChannel<T : IShareModel> {
    /**
     * 返回对应的[T]类型分享处理器
     */
    fun getHandler(): BaseShareHandler<out T>

    /**
     * 判断平台渠道是否可以使用
     * @return true 可以使用， false 不可用
     */
    fun isAvailable(platform: SharePlatform, context: Context): Boolean
}
