/*
 * Contract for deciding whether a group of share actions is shown at a given panel position, using
 * the share config; returning true means visible.
 */
package com.ss.android.application.article.share.base

import com.ss.android.application.article.share.base.ShareProvider.ShareActionConfig
import com.ss.android.application.article.share.base.ShareProvider.ShareActionsGroup
import com.ss.android.application.article.share.base.ShareProvider.SharePanelPosition

interface ShareActionFilter {

    fun isVisible(
        shareActionGroup: ShareActionsGroup,
        panelPosition: SharePanelPosition,
        config: ShareActionConfig
    ): Boolean
}
