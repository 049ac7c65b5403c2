/*
 * Fetches a rate-alert configuration from the server and shows it through AlertManager, unless a
 * video player on the current page is playing. tryShowGpStarDialog launches on the main dispatcher
 * and awaits fetchAlertDetail, which performs the POST on the IO dispatcher and turns every
 * failure into null. findRateController walks the activity's fragment structure by type to find
 * the page's VideoPlayer. convertRateModel copies the server fields into an
 * AlertManager.AlertConfigBuilder. The only shared state is the API config read once when the
 * object initialises.
 */
package com.ss.android.application.app.rate

import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.ss.android.application.app.alert.AlertManager
import com.ss.android.application.app.alert.rate.AlertRateConfig
import com.ss.android.application.app.alert.rate.AlertRateInfo
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.mainpage.BottomTabMainActivity
import com.ss.android.application.app.mainpage.MainPageBase
import com.ss.android.application.app.mainpage.MainPageFeedHostFragment
import com.ss.android.application.app.mainpage.MeTabFragment
import com.ss.android.application.app.nativeprofile.NativeProfileActivity
import com.ss.android.application.app.nativeprofile.ProfileFragment
import com.ss.android.application.app.opinions.detail.OpinionDetailActivity
import com.ss.android.application.app.opinions.detail.OpinionDetailContent
import com.ss.android.application.app.opinions.hashtag.HashtagDetailActivity
import com.ss.android.application.app.opinions.instream.InnerOpinionActivity
import com.ss.android.application.article.detail.NewDetailActivity
import com.ss.android.application.article.detail.newdetail.GifDetailFragment
import com.ss.android.application.article.detail.newdetail.VideoDetailFragment
import com.ss.android.application.article.favor.FavoriteActivity
import com.ss.android.application.article.feed.ArticleListFragment
import com.ss.android.application.article.feed.FeedContentFragment
import com.ss.android.application.article.feed.immersive.ImmersiveVideoFeedActivity
import com.ss.android.application.article.history.HistoryActivity
import com.ss.android.application.article.liked.LikedActivity
import com.ss.android.application.article.video.VideoPlayer
import com.ss.android.framework.config.ApiConfigProvider
import com.ss.android.framework.retrofit.RetrofitClient
import com.ss.android.network.threadpool.ThreadPool
import com.ss.android.uilib.base.page.AbsActivity
import com.ss.android.utils.ExceptionReporter
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.app.UrlBuilder
import com.ss.android.utils.network.BaseResp
import com.ss.android.utils.network.ForbiddenException
import com.ss.android.utils.network.ServerRespException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.json.JSONObject

object MileVikRateDialogManager {

    /**
     * Holds the object returned by ApiConfigProvider.getApiConfig(); its apiHost and apiVersion
     * form the request URL.
     */
    private val logger = ApiConfigProvider.getApiConfig()
    /**
     * try to show gp star dialog
     */
    fun tryShowGpStarDialog(activity: AbsActivity, json: JSONObject) {
        // The scope uses the main dispatcher, so the player check and showAlert run on the main
        // thread after the network result arrives.
        val scope = CoroutineScope(ThreadPool.getMainDispatcher())
        scope.launch {
            var rateModel = fetchAlertDetail()
            // A null config, which covers every fetch failure, shows nothing.
            rateModel?.let {
                val controller = findRateController(activity)
                // The alert is shown when the page has no player or its player is not playing. For
                // example, a detail page with a paused video still gets the alert.
                if (controller == null || !controller.isPlaying()) {
                    val model = convertRateModel(it.alertInfo)
                    AppData.inst().getAlertManager().showAlert(model, activity)
                }
            }
        }
    }

    /**
     * async on the IO dispatcher followed by await suspends the main-dispatcher caller without
     * blocking it while the request runs.
     */
    private suspend fun fetchAlertDetail(): AlertRateConfig? {
        return CoroutineScope(ThreadPool.getIoDispatcher())
                .async {
                    // With apiHost H and apiVersion 2, the URL becomes
                    // H/api/2/service/alert_detail.
                    val url = UrlBuilder(StringBuilder(logger.apiHost)
                            .append("/api/").append(logger.apiVersion).append("/service/alert_detail").toString())
                    try {
                        // The body is an empty JSON object, "{}".
                        val resp = RetrofitClient.getInstance().post(url = url.toString(),
                                body = JSONObject().toString())
                        val typedResp: BaseResp<AlertRateConfig> = GsonProvider.getDefaultGson()
                                .fromJson(resp, object :
                                    TypeToken<BaseResp<AlertRateConfig>>() {}.type)
                        // Both thrown exceptions are caught by the enclosing catch, so the caller
                        // only ever sees null for a 403 or an unsuccessful response.
                        if (typedResp.permissionStatus == 403) {
                            throw ForbiddenException(typedResp.permissionStatus)
                        }

                        if (!typedResp.isSuccess) {
                            throw ServerRespException(typedResp.errorCode, null,
                                    JsonParser().parse(resp), null)
                        }

                        // A successful response with no data throws a NullPointerException here,
                        // which is also caught and becomes null.
                        typedResp.data!!
                    } catch (e: Exception) {
                        null
                    }
                }.await()
    }

    /**
     * convert server model to AlertManager model
     */
    private fun convertRateModel(model: AlertRateInfo?): AlertManager.AlertConfigBuilder? {
        // Fields are copied one to one, and a null model yields a null builder.
        if (null != model) {
            val builder = AlertManager.AlertConfigBuilder()
            builder.id= model.id
            builder.type= model.type
            builder.title= model.title
            builder.content= model.content
            builder.imageUrl= model.imageUrl
            builder.iconUrl= model.iconUrl
            builder.positiveText= model.positiveText
            builder.negativeText= model.negativeText
            builder.neutralText= model.neutralText
            builder.positiveSchema= model.positiveSchema
            builder.negativeSchema= model.negativeSchema
            builder.neutralSchema= model.neutralSchema
            builder.extra= model.extra

            return builder
        }
        return null
    }

    /**
     * find the video player of the current page
     */
    private fun findRateController(activity: AbsActivity): VideoPlayer? {
        // Activity types are checked in order and the first match decides. Every cast uses as?, so
        // an unexpected fragment type yields null instead of a ClassCastException.
        try {
            if (activity is BottomTabMainActivity) {
                val feedFragment = activity.getCurrentTabFragment()

                // On the main tab activity, the player depends on which tab fragment is current.
                if (feedFragment is MainPageBase) {
                    // find feed fragment
                    return (feedFragment.getCurrentFragment() as? FeedContentFragment)?.mVideoController
                } else if (feedFragment is MainPageFeedHostFragment) {
                    return (feedFragment.getFeedFragment() as? FeedContentFragment)?.mVideoController
                } else if (feedFragment is MeTabFragment) {
                    // find me tab profile fragment
                    return ((feedFragment.childFragmentManager.findFragmentByTag("bottom_tab_me_profile_fragment_tag") as? ProfileFragment)
                            ?.getCurrentListFragment() as? ArticleListFragment)?.mVideoController
                } else {
                    return null
                }
            } else if (activity is NewDetailActivity) {
                val detailFrag = activity.getDetailFragment()
                // Detail pages return the video controller or the GIF controller, depending on the
                // fragment type.
                when (detailFrag) {
                    is VideoDetailFragment -> return detailFrag.mDetailVideoController
                    is GifDetailFragment -> return detailFrag.mGifVideoController
                    else -> return null
                }
            } else if (activity is ImmersiveVideoFeedActivity) {
                return (activity.feedFragment as? FeedContentFragment)?.mVideoController
            } else if (activity is OpinionDetailActivity) {
                // The first OpinionDetailContent among the attached fragments supplies the
                // controller.
                return (activity.supportFragmentManager.fragments
                        .firstOrNull { it is OpinionDetailContent } as? OpinionDetailContent)
                        ?.getVideoController()
            } else if (activity is InnerOpinionActivity) {
                return activity.fragment?.mVideoController
            } else if (activity is NativeProfileActivity) {
                return (activity.getProfileFragment() as? ProfileFragment)
                        ?.getCurrentListFragment().let { it as? ArticleListFragment }?.mVideoController
            } else if (activity is HashtagDetailActivity) {
                return ((activity.getHashtagContent()
                        .getCurrentFragment()) as? ArticleListFragment)?.mVideoController

            } else if (activity is HistoryActivity) {
                // History, Liked and Favorite share the same lookup through mFragment as an
                // ArticleListFragment.
                return (activity.mFragment as? ArticleListFragment)?.mVideoController
            } else if (activity is LikedActivity) {
                return (activity.mFragment as? ArticleListFragment)?.mVideoController

            } else if (activity is FavoriteActivity) {
                return (activity.mFragment as? ArticleListFragment)?.mVideoController

            } else {
                return null
            }
        } catch (e: Exception) {
            // Any exception is reported and then falls through to a null return, so the alert may
            // still be shown.
            ExceptionReporter.report(e)
        }
        return null
    }

}
