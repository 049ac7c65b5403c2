package com.ss.android.application.article.feed.holder.action

import android.app.Activity
import android.content.Context
import com.ss.android.application.app.batchaction.BatchActionHelper
import com.ss.android.application.app.core.AppData
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.share.ShareDialogHelper
import com.ss.android.detailaction.ShareAction

/**
 * Shares feed cells straight to the channel of a share button, without the share dialog.
 */
object ShareActionHelper {
    /** Shares the article of [cellRef] to [action]'s channel from the page of [context]; [from] is the asking class. */
    @JvmStatic
    fun share(action: ShareAction, cellRef: CellRef?, context: Context?, from: Class<*>) {
        val activity = context as? Activity ?: return
        val article = cellRef?.article ?: return
        ShareDialogHelper.shareArticle(activity, article, action.shareType, BatchActionHelper(activity, AppData.inst()), null)
    }
}
