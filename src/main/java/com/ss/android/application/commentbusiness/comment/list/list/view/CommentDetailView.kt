/*
 * A Fragment that loads one item's comment list on a main-thread coroutine scope and parses the
 * response on the IO dispatcher. It fills a LinearLayout with one inflated row per comment, or
 * shows a status text for a failed, empty or banned list. The ids, display type and aggregation
 * type come from the activity when it implements CommentListProvider.Config; otherwise the ids
 * come from the arguments, and otherwise they are 0. It is registered on EventBus from onCreate to
 * onDestroy, and in that time a successful CommentResultEvent for the same group reloads the list
 * while the view exists.
 */
package com.ss.android.application.commentbusiness.comment.list.list.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ss.android.application.app.event.DetailCommentLoadedEvent
import com.ss.android.application.article.detail.newdetail.comment.TopicDetailPage
import com.ss.android.application.commentbusiness.CommentResultEvent
import com.ss.android.application.commentbusiness.comment.CommentItem
import com.ss.android.application.commentbusiness.comment.CommentListDisplayType
import com.ss.android.application.commentbusiness.comment.CommentListProvider
import com.ss.android.article.master.R
import com.ss.android.framework.config.ApiConstants
import com.ss.android.network.NetworkClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * The comments of one item, loaded from the server: the item is the one its host page's
 * CommentListProvider names, else the one in its arguments. Reloads when a comment on the item was
 * sent.
 */
class CommentDetailView : Fragment() {
    /**
     * Cancelled in onDestroy, so a load still in flight never touches the views after that.
     */
    private val scope = MainScope()
    private var listView: LinearLayout? = null
    private var statusView: TextView? = null

    /**
     * Re-read on every access, so it is null whenever the fragment is detached or its activity
     * does not implement Config.
     */
    private val provider: CommentListProvider?
        get() = (activity as? CommentListProvider.Config)?.getCommentListProvider()

    /**
     * The provider wins over the arguments. Bundle.getLong gives 0 for a missing key, and with no
     * arguments at all the result is 0 too.
     */
    private val groupId: Long
        get() = provider?.getGroupId() ?: arguments?.getLong(TopicDetailPage.ARG_GROUP_ID) ?: 0

    private val itemId: Long
        get() = provider?.getItemId() ?: arguments?.getLong(TopicDetailPage.ARG_ITEM_ID) ?: 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before any view exists, which is why onCommentResultEvent checks for a view.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.comment_detail_view, container, false)
        listView = view.findViewById(R.id.comment_list)
        statusView = view.findViewById(R.id.comment_list_status)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView has set listView and statusView, which the results are written
        // into.
        loadComments()
    }

    /** Comments of a page that takes none are not loaded: the list says they are turned off. */
    private fun loadComments() {
        // A banned list returns before any request, so no DetailCommentLoadedEvent is posted for
        // it.
        if (provider?.getDisplayType() == CommentListDisplayType.BAN_COMMENT) {
            showStatus(R.string.comment_list_banned)
            return
        }
        // Captured once, so the posted event names the group that was requested even if the
        // provider changes while the load runs.
        val groupId = groupId
        // For example, group 5, item 7 and no provider give a path ending in
        // comment/list/?group_id=5&item_id=7&aggr_type=0.
        val url = ApiConstants.toAbsoluteUrl(
            "/api/" + ApiConstants.apiVersion + "/comment/list/?group_id=" + groupId +
                "&item_id=" + itemId + "&aggr_type=" + (provider?.getAggrType() ?: 0)
        )
        scope.launch {
            val comments = try {
                // Any exception from the request or from parseComments, including a non-success
                // message, turns into null and shows the failure status.
                withContext(Dispatchers.IO) { parseComments(NetworkClient.getInstance().get(url)) }
            } catch (e: Exception) {
                null
            }
            // If the view was destroyed during the load, nothing is shown and no event is posted.
            if (view == null) {
                return@launch
            }
            when {
                comments == null -> showStatus(R.string.comment_list_failed)
                // The old rows are cleared first, and the empty status is shown after that; the
                // order matters because showComments hides the status view.
                comments.isEmpty() -> showComments(comments).also { showStatus(R.string.comment_list_empty) }
                else -> showComments(comments)
            }
            // Posted after every load that reaches here, whether it failed, was empty or had
            // comments.
            EventBus.getDefault().post(DetailCommentLoadedEvent(groupId))
        }
    }

    private fun parseComments(text: String): List<CommentItem> {
        val json = JSONObject(text)
        if (json.optString("message") != "success") {
            throw IllegalStateException(json.optString("message"))
        }
        // A response with no data or no comments array counts as empty, not as a failure.
        val array = json.optJSONObject("data")?.optJSONArray("comments") ?: return emptyList()
        // Missing fields become 0 or an empty string through optLong and optString.
        return (0 until array.length()).map { index ->
            val comment = array.getJSONObject(index)
            CommentItem(
                comment.optLong("id"),
                comment.optLong("group_id"),
                comment.optString("user_name"),
                comment.optString("text"),
                comment.optLong("create_time")
            )
        }
    }

    private fun showComments(comments: List<CommentItem>) {
        val list = listView ?: return
        // Clearing the old rows lets a reload replace the list instead of adding to it.
        list.removeAllViews()
        statusView?.visibility = View.GONE
        for (comment in comments) {
            val row = layoutInflater.inflate(R.layout.comment_item_view, list, false)
            row.findViewById<TextView>(R.id.comment_item_user)!!.text = comment.mUserName
            row.findViewById<TextView>(R.id.comment_item_text)!!.text = comment.mText
            list.addView(row)
        }
    }

    private fun showStatus(textRes: Int) {
        statusView?.setText(textRes)
        statusView?.visibility = View.VISIBLE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentResultEvent(event: CommentResultEvent) {
        // Failed results and results for other groups are ignored.
        if (event.isSuccess && event.groupId == groupId && view != null) {
            loadComments()
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        scope.cancel()
        super.onDestroy()
    }
}
