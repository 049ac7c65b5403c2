package com.ss.android.application.app.opinions.hashtag.presenter

import com.google.gson.Gson
import com.ss.android.application.app.football.service.FootballMatchServiceImpl
import com.ss.android.application.app.opinions.hashtag.HashtagDetailActivity
import com.ss.android.application.app.opinions.hashtag.model.HashtagBean
import com.ss.android.buzz.BzImage
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.network.NetworkClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Asks the server for a hashtag's info (GET api/v1/forum/info/ with forum_id and the page's forum
 * type) and hands it to the page: the hashtag and its follow state, null when the server has no
 * such hashtag, or the network error.
 */
abstract class BaseHashtagPresenter(
    private val activity: HashtagDetailActivity,
    private val eventParamHelper: EventParamHelper,
    private val forumType: Int
) : HashtagPresenter {
    private var job: Job? = null
    private var forumId = 0L

    override fun loadHashtag(forumId: Long) {
        this.forumId = forumId
        job?.cancel()
        job = GlobalScope.launch(Dispatchers.Main) {
            val json = withContext(Dispatchers.IO) {
                try {
                    JSONObject(NetworkClient.getInstance().get(FootballMatchServiceImpl.url(INFO_PATH,
                        mapOf("forum_id" to forumId.toString(), "forum_type" to forumType.toString()))))
                } catch (e: Exception) {
                    ErrorReporter.report(e)
                    null
                }
            }
            if (activity.isFinishing) {
                return@launch
            }
            if (json == null || json.optString("message") != "success") {
                activity.showNetworkError()
                return@launch
            }
            val hashtag = json.optJSONObject("data")?.let { parse(it) }
            activity.updateHashtag(hashtag)
            hashtag?.let { activity.setSubscribed(it.userSubscription == 1) }
        }
    }

    override fun retry(hashtag: HashtagBean?) {
        loadHashtag(hashtag?.id ?: forumId)
    }

    override fun destroy() {
        job?.cancel()
    }

    private fun parse(data: JSONObject): HashtagBean =
        HashtagBean(data.optLong("id"), data.optString("name"), if (data.optBoolean("is_following")) 1 else 0).apply {
            forumType = data.optInt("forum_type")
            followers = data.optInt("followers")
            image = data.optJSONObject("image")?.let { Gson().fromJson(it.toString(), BzImage::class.java) }
        }

    companion object {
        const val INFO_PATH = "/api/v1/forum/info/"
    }
}

/** The presenter of a football league's page (forum type 4). */
class CategoryHashtagPresenter(activity: HashtagDetailActivity, eventParamHelper: EventParamHelper) :
    BaseHashtagPresenter(activity, eventParamHelper, 4)

/** The presenter of a football team's page (forum type 5). */
class TopicHashtagPresenter(activity: HashtagDetailActivity, eventParamHelper: EventParamHelper) :
    BaseHashtagPresenter(activity, eventParamHelper, 5)

/** The presenter of a plain hashtag's page. */
class DefaultHashtagPresenter(activity: HashtagDetailActivity, eventParamHelper: EventParamHelper) :
    BaseHashtagPresenter(activity, eventParamHelper, 0)
