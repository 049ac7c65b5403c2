/*
 * Turns a share payload into media ready to send, and records each call in a shared event map.
 * Subclasses call super.transform first so that the trace entry and the report event are written,
 * then build their own result. The base result is always null. packShareTextAsync fills the link
 * placeholders in a text template. It runs on the activity's coroutine context plus the
 * thread-pool dispatcher, and it starts one-link and short-URL generation before waiting on
 * either. The eventMap belongs to the caller and is shared with the trace appender, the reporter
 * and the subclasses.
 */
package com.ss.android.application.article.share.refactor.transformer

import android.content.Context
import com.ss.android.application.article.share.refactor.event.ShareChannelInfo
import com.ss.android.application.article.share.refactor.event.ShareEventReporter
import com.ss.android.application.article.share.refactor.event.ShareTraceAppender
import com.ss.android.application.article.share.refactor.sharepayload.ShareContent
import com.ss.android.application.article.share.refactor.sharepayload.ShareMedia
import com.ss.android.application.article.share.refactor.sharepayload.TextShareContent
import com.ss.android.application.social.onelink.OneLinkGenerator
import com.ss.android.application.social.impl.ShortUrlGenerator
import com.ss.android.buzz.event.BuzzEvents
import com.ss.android.network.threadpool.ThreadPool
import com.ss.android.uilib.base.ActivityCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

/**
 * 转换器将 ShareContent 转换为分享使用的数据
 *
 * * 子类需要实现id，并可重写转换方法
 * * 会对每次调用打客户端埋点
 *
 * @param eventMap 调用事件所属的上下文共用的 eventMap
 */
abstract class BaseShareTransformer<In : ShareContent, out Out : ShareMedia>(val eventMap: MutableMap<String, Any>, private val causeBy: String) {

  /**
   * Labels this transformer in the trace entry and the report event that super.transform writes.
   */
  abstract val transformerId: String

  /**
   * 对 [input] 进行转换生成 [ShareMedia]
   */
  open suspend fun transform(context: Context, input: In): Out? {

    // log transformer event
    ShareTraceAppender.appendTrace(eventMap, ShareChannelInfo(transformerId, causeBy))
    // The trace is appended before the report is sent, and both receive the same eventMap.
    ShareEventReporter.report(BuzzEvents.ShareTransformEvent(transformerId, causeBy, eventMap))

    // Subclasses ignore this null and return their own result.
    return null
  }

  /**
   * Resolves to null when shareInfo or its formatText is null. For example, "Watch {shortUrl}"
   * with a provider whose generator yields "s.io/a" becomes "Watch s.io/a".
   */
  protected fun packShareTextAsync(context: Context, shareInfo: TextShareContent?): Deferred<String?> {
    return CoroutineScope(ActivityCoroutineContext.get(context) + ThreadPool.dispatcher()).async {
      if (shareInfo == null) return@async null
      var text = shareInfo.formatText ?: return@async null

      val config = shareInfo.config
      val provider = shareInfo.provider

      // A link is requested only when its token appears in the text and its source is non-null.
      // Otherwise the token stays in the text unchanged.
      val oneLink = if (text.contains("{oneLink}") && config != null) {
        OneLinkGenerator().generate(context, config)
      } else null

      val shortUrl = if (text.contains("{shortUrl}") && provider != null) {
        ShortUrlGenerator.generate(context, provider)
      } else null

      // Both generators are started before this first await, so they run concurrently. A null
      // result leaves its token in the text.
      oneLink?.await()?.let {
        text = text.replace("{oneLink}", it)
      }

      shortUrl?.await()?.let {
        text = text.replace("{shortUrl}", it)
      }

      return@async text
    }
  }
}
