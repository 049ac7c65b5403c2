/*
 * Per-share state that ShareManager stores by model id: tracking params, caller callbacks,
 * originating source.
 */
package com.ss.i18n.share.manager

import com.ss.i18n.share.service.ShareCallback

class ShareEventContext(
    /**
     * 埋点公共参数
     */
    val eventMap: Map<String, Any>,
    /**
     * 外部业务方回调
     */
    val callbacks: List<ShareCallback>?,
    /**
     * 分享发起方的Activity或Context
     */
    val sourceShareContext: Any
)
