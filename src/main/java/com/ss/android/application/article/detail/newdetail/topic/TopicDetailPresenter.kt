package com.ss.android.application.article.detail.newdetail.topic

import android.content.Intent
import android.net.Uri
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicModuleParser
import com.ss.android.framework.config.ApiConstants
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.network.NetworkClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

/**
 * The topic page's presenter: loads a topic (forum) from the server's topic detail, parses it with
 * TopicModuleParser and hands it to the page; keeps the topic's group (the item its comments are
 * on) and shares the topic's link.
 */
class TopicDetailPresenter(
    fragment: TopicDetailFragment,
    private val view: TopicDetailView,
    override val eventParamHelper: EventParamHelper
) : TopicPresenter {
    private val fragmentRef = WeakReference(fragment)
    private val scope = MainScope()
    private var topic: TopicModuleParser? = null

    fun getTopicFragment(): TopicDetailFragment? = fragmentRef.get()

    /** Loads the topic; the page hears onTopicLoaded, or onLoadResult(false) when it failed. */
    override fun loadTopic(forumId: Long, impr: String?) {
        scope.launch {
            val parser = withContext(Dispatchers.IO) {
                try {
                    val url = ApiConstants.toAbsoluteUrl(
                        "/api/" + ApiConstants.apiVersion + "/topic/detail/?forum_id=" + forumId +
                            "&topic_impr=" + Uri.encode(impr ?: "")
                    )
                    val response = NetworkClient.getInstance().get(url)
                    TopicModuleParser().takeIf {
                        it.impressionId = impr
                        it.parseResponse(response)
                    }
                } catch (e: Exception) {
                    ErrorReporter.report(e)
                    null
                }
            }
            if (!view.isPageActive()) {
                return@launch
            }
            if (parser == null) {
                view.onLoadResult(false)
            } else {
                topic = parser
                view.onTopicLoaded(parser)
            }
        }
    }

    /** The group the topic's comments are on; 0 until the topic loaded. */
    override fun getGroupId(): Long = topic?.groupId ?: 0

    /** Shares the topic's name and link through the apps that take text. */
    override fun share() {
        val topic = topic ?: return
        val activity = getTopicFragment()?.activity ?: return
        val text = listOfNotNull(topic.name, topic.shareUrl?.takeIf { it.isNotEmpty() }).joinToString(" ")
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(send, topic.name))
    }

    /** The topic page's toolbar has no action button of its own: nothing to do. */
    override fun handleAction(count: Int) {
    }

    /** Scrolls the page to its comments and opens the comment box. */
    override fun openComments() {
        getTopicFragment()?.onCommentIconClick()
    }
}
