/*
 * Share callback whose only override, onStart, has an empty body.
 */
package com.ss.android.application.article.share.refactor.sharetracking

import com.ss.i18n.share.service.ShareCallback

object NoOpShareTracker : ShareCallback{
    override fun onStart(eventMap: Map<String, Any>, shareContext: Any) {
    }

}
