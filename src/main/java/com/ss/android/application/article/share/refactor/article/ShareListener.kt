/*
 * Handles the share lifecycle callbacks for one article. onStart marks VideoCenter as sharing and
 * posts an ArticleShareEvent with true for the group id as a string. onPrepare, onCancel and
 * onFail each post the same event with false and end video sharing. onPrepare also does the
 * success work: it posts a ShareSuccessEvent with the count raised by one, records a share stat
 * and shows a success toast. onSuccess and onComplete only pass through to the interface defaults.
 */
package com.ss.android.application.article.share.refactor.article

import com.ss.android.application.app.core.StatsReporter
import com.ss.android.application.article.share.event.ArticleShareEvent
import com.ss.android.application.article.video.VideoCenter
import com.ss.android.article.master.R
import com.ss.android.buzz.BuzzArticle
import com.ss.android.buzz.event.BuzzStatEvents.ShareSuccessEvent
import com.ss.android.uilib.toast.ToastUtils
import com.ss.i18n.share.model.IShareModel
import com.ss.i18n.share.service.ShareCallback
import org.greenrobot.eventbus.EventBus

class ShareListener(private val articleShareContext: BuzzArticleShareContext) : ShareCallback {
    /**
     * Read once at construction; only onPrepare uses it, while the other callbacks read buzzItem
     * again.
     */
    private val article: BuzzArticle = articleShareContext.buzzItem

    override fun onStart(eventMap: Map<String, Any>, shareContext: Any) {
        VideoCenter.getInstance().setSharing(true)
        EventBus.getDefault().post(ArticleShareEvent(articleShareContext.buzzItem.groupId.toString(), true))
    }


    override fun onPrepare(eventMap: Map<String, Any>, shareContext: Any, model: IShareModel?) {
        EventBus.getDefault().post(ArticleShareEvent(articleShareContext.buzzItem.groupId.toString(), false))
        VideoCenter.getInstance().onShareEnd()

        // Local only; the article is not changed. A shareCount of 10 is sent as 11.
        val shareCount = article.shareCount + 1

        // Sent before the stat and the toast; this event is the only place the raised count goes.
        EventBus.getDefault().post(ShareSuccessEvent(article.groupId, article.itemId, shareCount, true))

        StatsReporter.record(1, "share")

        ToastUtils.show(R.string.ss_send_success, 0)
    }

    override fun onSuccess(eventMap: Map<String, Any>, shareContext: Any, model: IShareModel?) {
        super.onSuccess(eventMap, shareContext, model)
    }

    override fun onComplete(eventMap: Map<String, Any>, shareContext: Any, model: IShareModel?) {
        super.onComplete(eventMap, shareContext, model)
    }

    override fun onCancel(eventMap: Map<String, Any>, cancelReason: Throwable, shareContext: Any, model: IShareModel?) {
        VideoCenter.getInstance().onShareEnd()
        EventBus.getDefault().post(ArticleShareEvent(articleShareContext.buzzItem.groupId.toString(), false))
    }

    override fun onFail(eventMap: Map<String, Any>, exception: Throwable, shareContext: Any, model: IShareModel?) {
        EventBus.getDefault().post(ArticleShareEvent(articleShareContext.buzzItem.groupId.toString(), false))
        VideoCenter.getInstance().onShareEnd()
    }
}
