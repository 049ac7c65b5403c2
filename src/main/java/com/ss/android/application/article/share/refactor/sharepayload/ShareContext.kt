/*
 * Carries the inputs of one share action: event parameters, page position, an optional detail
 * action and an integer position, all fixed at construction.
 */
package com.ss.android.application.article.share.refactor.sharepayload

import com.ss.android.application.article.article.Article
import com.ss.android.buzz.profile.data.BuzzProfile
import com.ss.android.detailaction.DetailActionItem
import com.ss.android.detailaction.PagePosition
import com.ss.android.framework.statistic.params.EventParamHelper

class ShareContext(val eventParamHelper: EventParamHelper, val pagePosition: PagePosition, val detailAction: DetailActionItem?, val position: Int) {
    val buzzProfile: BuzzProfile? = null
    /**
     * Starts null and can be reassigned after construction, so readers must handle null.
     */
    var article: Article? = null

}
