/*
 * A DetailActionItem subclass, built only from zero and null arguments, exposing a nullable
 * ActionModel.
 */
package com.ss.android.application.article.share.base

import com.ss.android.buzz.model.ActionModel
import com.ss.android.detailaction.DetailActionItem

class ShareActionItem protected constructor(
) : DetailActionItem(0, 0, 0, null, 0) {

    val detailAction: ActionModel? = null
}
