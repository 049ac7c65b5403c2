package com.ss.android.application.app.opinions.presenter

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.ss.android.application.app.opinions.imageviewer.OpinionImageViewerFragment
import com.ss.android.application.article.feed.FeedParams
import com.ss.android.application.app.batchaction.BatchActionHelper
import com.ss.android.application.app.core.AppData
import com.ss.android.application.article.share.ShareHelper
import com.ss.android.detailaction.ActionPosition
import com.ss.android.uilib.base.page.AbsActivity
import com.ss.android.application.article.opinion.OpinionSettingsHolder
import com.ss.android.framework.statistic.params.EventParamHelper
import android.widget.TextView
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.feed.context.ArticleFeedCallback
import com.ss.android.uilib.base.AutoCollapseTextView
import com.ss.android.uilib.utils.ViewUtils
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProviders
import com.ss.android.application.app.opinions.detail.OpinionDetailViewModel
import com.ss.android.application.app.opinions.hashtag.model.HashtagBean
import com.ss.android.application.article.subscribe.SubscribeManager
import com.ss.android.application.community.blockuser.BlockUserPresenter2
import com.ss.android.application.subscribe.SpipeItem
import com.ss.android.article.master.R
import com.ss.android.buzz.event.digg.DiggBuryEvent
import com.ss.android.framework.config.ApiConstants
import com.ss.android.network.NetworkClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.io.IOException

/** Binds the parts of an opinion that its feed and detail views share. */
object OpinionPresenterUtils {

    object CoverPresenter {
        /**
         * The opinion's text in at most [maxLines] lines ending "…" and the read-more link; if
         * [expandable], a tap on it shows it whole. An opinion without text hides the view.
         */
        fun bindTitle(titleView: AutoCollapseTextView, article: Article, expandable: Boolean, maxLines: Int) {
            val title = article.mTitle
            if (title.isNullOrEmpty()) {
                ViewUtils.setVisibility(titleView, View.GONE)
                return
            }
            titleView.setMaxLines(maxLines)
            titleView.setExpandable(expandable)
            titleView.setContent(title)
            titleView.setOnClickListener(if (expandable) titleView else null)
            titleView.isClickable = expandable
            ViewUtils.setVisibility(titleView, View.VISIBLE)
        }

        /**
         * The name of whoever published [article]: the followable account's name, else the
         * author's, else the source's. Without any, the view is hidden.
         */
        fun bindSourceName(sourceView: TextView, article: Article) {
            val name = article.mSubscribeItem?.name?.takeIf { it.isNotEmpty() }
                ?: article.mAuthorName?.takeIf { it.isNotEmpty() }
                ?: article.mSource
            if (name.isNullOrEmpty()) {
                ViewUtils.setVisibility(sourceView, View.GONE)
                return
            }
            sourceView.text = name
            ViewUtils.setVisibility(sourceView, View.VISIBLE)
        }

        /**
         * The cover over a cell of a list that is being edited (delete mode): while the cell is in
         * view the cover lies over its content ([root]), so taps do not open it. Outside delete
         * mode, or out of view, there is no cover.
         */
        fun updateCover(visible: Boolean, coverView: View?, root: View, listCtx: ArticleFeedCallback?, cellRef: CellRef?) {
            val covered = visible && listCtx?.isDeleteMode == true && cellRef != null
            ViewUtils.setVisibility(coverView, if (covered) View.VISIBLE else View.GONE)
        }
    }

    /** The opinion's text, cut to the list's line count in the opinions channel and shown whole elsewhere. */
    fun bindTitle(titleView: AutoCollapseTextView, article: Article, expandable: Boolean, fromKOLChannel: Boolean) {
        val maxLines = if (fromKOLChannel) OpinionSettingsHolder.settingsHolder.value.feedMaxLines else Int.MAX_VALUE
        CoverPresenter.bindTitle(titleView, article, expandable, maxLines)
    }

    /** The publisher of the reposted [article], shown above it. */
    fun bindRepostedRootAuthorSourceName(sourceView: TextView, article: Article) {
        CoverPresenter.bindSourceName(sourceView, article)
    }

    /**
     * Opens the image viewer on image [index] of the cell that [feedParams] points at, over the
     * activity of [context]. Opens nothing when the context is not an activity that holds fragments.
     */
    fun jumpToGallery(
        feedParams: FeedParams, listType: Int, fromId: String, groupId: Long?, index: Int, context: Context,
        fromKOLChannel: Boolean, eventParamHelper: EventParamHelper
    ) {
        val activity = context as? FragmentActivity ?: return
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, OpinionImageViewerFragment.newInstance(feedParams, fromId, index))
            .addToBackStack(fromId)
            .commit()
    }

    /** Hears whether an opinion's page got its opinion from the server. */
    interface Listener {
        fun onArticleLoaded(article: Article?)

        fun onArticleLoadFailed(e: Exception)
    }

    /** The presenter of an opinion's page ([activity]), as the page makes it: OpinionPresenterUtils(activity, helper). */
    operator fun invoke(activity: FragmentActivity, eventParamHelper: EventParamHelper?): DetailPresenter =
        DetailPresenter(activity, eventParamHelper)

    /**
     * Loads an opinion from the server into the page's view model, and carries out the page's
     * like, share and more actions on it.
     */
    class DetailPresenter(private val activity: FragmentActivity, private val eventParamHelper: EventParamHelper?) {
        companion object {
            /** The share button of the opinion page's toolbar. */
            private val SHARE_POSITION = ActionPosition("detail_toolbar", 1)
        }

        private var listener: Listener? = null
        private var cellRef: CellRef? = null

        fun setListener(listener: Listener?) {
            this.listener = listener
        }

        fun bindCellRef(cellRef: CellRef?) {
            this.cellRef = cellRef
        }

        /**
         * With [fromServer], fills [article] (which carries the ids) from the server's detail,
         * publishes it to the page's view model and tells the listener; a failure is told as such.
         * Without it the page already has the opinion and nothing is loaded.
         */
        fun loadArticle(article: Article, fromServer: Boolean) {
            if (!fromServer) {
                return
            }
            val url = ApiConstants.toAbsoluteUrl(
                "/api/" + ApiConstants.apiVersion + "/ugc/detail/?group_id=" + article.mGroupId +
                    "&item_id=" + article.mItemId
            )
            GlobalScope.launch(Dispatchers.Main) {
                val error = try {
                    withContext(Dispatchers.IO) { parseDetail(article, NetworkClient.getInstance().get(url)) }
                    null
                } catch (e: Exception) {
                    e
                }
                if (activity.isDestroyed) {
                    return@launch
                }
                if (error != null) {
                    listener?.onArticleLoadFailed(error)
                    return@launch
                }
                article.mSubscribeItem?.let {
                    SubscribeManager.getInstance().setSubscribed(it.userId, article.mUserSubscription == 1)
                }
                ViewModelProviders.of(activity)[OpinionDetailViewModel::class.java].cellRefData?.value =
                    CellRef(0, "", article.mBehotTime, article)
                listener?.onArticleLoaded(article)
            }
        }

        /** Reads the detail answer into [article]: the item, its author ("user_info") and hashtag ("forum"). */
        private fun parseDetail(article: Article, text: String) {
            val json = JSONObject(text)
            if (json.optString("message") != "success") {
                throw IOException("detail of " + article.mGroupId + ": " + json.optString("message"))
            }
            val data = json.getJSONObject("data")
            article.parse(activity, data, 0)
            article.setDeleted(data.optBoolean("is_deleted"))
            article.mUserDigg = data.optBoolean("user_digg")
            data.optJSONObject("user_info")?.let { user ->
                article.mAuthorId = user.optLong("user_id").toString()
                article.mAuthorName = user.optString("name")
                article.mUserSubscription = if (user.optBoolean("is_following")) 1 else 0
                article.mSubscribeItem = SpipeItem(user.optString("name"), user.optInt("user_type")).apply {
                    userId = user.optLong("user_id")
                    avatarUrl = user.optString("avatar_url")
                }
            }
            data.optJSONObject("forum")?.let { forum ->
                article.hashtagInfo = HashtagBean(
                    forum.optLong("id"), forum.optString("name"), if (forum.optBoolean("is_following")) 1 else 0
                )
            }
        }

        /**
         * Likes the opinion, or takes the like back: the pages hear it at once (DiggBuryEvent), then
         * the server is told; when it refuses, the like goes back to what it was.
         */
        fun onDiggClick(viewModel: OpinionDetailViewModel) {
            val article = viewModel.cellRefData?.value?.article ?: return
            setDigg(article, !article.mUserDigg)
            val digg = article.mUserDigg
            val url = ApiConstants.toAbsoluteUrl("/api/" + ApiConstants.apiVersion + "/ugc/digg/")
            val form = mapOf("group_id" to article.mGroupId.toString(), "action" to if (digg) "digg" else "undigg")
            GlobalScope.launch(Dispatchers.Main) {
                val sent = try {
                    withContext(Dispatchers.IO) {
                        JSONObject(NetworkClient.getInstance().post(url, form)).optString("message") == "success"
                    }
                } catch (e: Exception) {
                    false
                }
                if (!sent && article.mUserDigg == digg) {
                    setDigg(article, !digg)
                }
            }
        }

        private fun setDigg(article: Article, digg: Boolean) {
            article.mUserDigg = digg
            article.mDiggCount = maxOf(0, article.mDiggCount + if (digg) 1 else -1)
            EventBus.getDefault().post(DiggBuryEvent(article.mGroupId, digg))
        }

        private val shareHelper by lazy {
            ShareHelper(activity as? AbsActivity, eventParamHelper ?: EventParamHelper(),
                BatchActionHelper(activity, AppData.inst()), 3)
        }

        /** Shows the share panel of the opinion (its channels, and cancel). */
        fun onShareClick(cellRef: CellRef?) {
            val article = cellRef?.article ?: return
            shareHelper.share(article, SHARE_POSITION, 1)
        }

        fun onShareChannelClick(cellRef: CellRef?, itemCount: Int) {
            onShareClick(cellRef)
        }

        /** The more actions on someone else's opinion: share it, or block its author (through the page). */
        fun showMoreDialog(cellRef: CellRef?) {
            val author = cellRef?.article?.mSubscribeItem
            val actions = mutableListOf(activity.getString(R.string.detail_share))
            if (author != null && activity is BlockUserPresenter2) {
                actions.add(activity.getString(R.string.detail_more_block))
            }
            AlertDialog.Builder(activity)
                .setItems(actions.toTypedArray()) { dialog, which ->
                    dialog.dismiss()
                    if (which == 0) {
                        onShareClick(cellRef)
                    } else if (author != null) {
                        (activity as BlockUserPresenter2).onBlockClick(false, author.name ?: "", author.userId)
                    }
                }
                .show()
        }
    }
}

