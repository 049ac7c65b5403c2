/*
 * Keeps a map from action id to visibility filter and answers whether an action should appear in a
 * share panel. Filters are registered once, while the object initializes, each lambda wrapped in a
 * LambdaActionFilter; isActionVisible looks the id up and delegates to that filter.
 */
package com.ss.android.application.article.share.base

import com.ss.android.application.article.share.base.ShareProvider.ShareActionConfig
import com.ss.android.application.article.share.base.ShareProvider.ShareActionsGroup
import com.ss.android.application.article.share.base.ShareProvider.SharePanelPosition

object ShareFilterRegistry {

    /**
     * Built inside apply so registration fills the map before it is assigned; id 41 shows only
     * when the config has at least one WhatsApp contact, id 40 only when ShareAppHelper reports
     * Xender installed.
     */
    private var filters: MutableMap<Int, ShareActionFilter> = mutableMapOf<Int, ShareActionFilter>().apply {
        register(this, 41) { _, _, config ->
            config.whatsappContactInfos != null && config.whatsappContactInfos.isNotEmpty()
        }

        register(this, 40) { _, _, config ->
            ShareAppHelper.isInstalled(config.app, ShareAction.XENDER)
        }
    }

    private fun register(
        map: MutableMap<Int, ShareActionFilter>,
        id: Int,
        filter: (ShareActionsGroup, SharePanelPosition, ShareActionConfig) -> Boolean
    ) {
        map[id] = LambdaActionFilter(filter)
    }

    /**
     * Parameter order differs from isVisible: position comes before group here and is swapped back
     * when delegating.
     */
    fun isActionVisible(
        id: Int,
        panelPosition: SharePanelPosition,
        shareActionGroup: ShareActionsGroup,
        config: ShareActionConfig
    ): Boolean {
        // 未注册过滤器的 action 默认可见
        return filters[id]?.isVisible(
            shareActionGroup,
            panelPosition,
            config
        ) ?: true
    }

    class LambdaActionFilter(
        private val action: (ShareActionsGroup, SharePanelPosition, ShareActionConfig) -> Boolean
    ) : ShareActionFilter {
        override fun isVisible(
            shareActionGroup: ShareActionsGroup,
            panelPosition: SharePanelPosition,
            config: ShareActionConfig
        ): Boolean {
            return action(shareActionGroup, panelPosition, config)
        }
    }
}
