/*
 * Posts a comment with a send button and a text field. A tap trims the text and, if anything is
 * left, sends the group id, item id and text as a form post on the IO dispatcher. Either a parsed
 * comment count or null comes back: null shows a failure toast and keeps the dialog open. A count
 * is broadcast as a CommentResultEvent, after which the dialog dismisses itself. Subclasses choose
 * the target item by overriding groupId and itemId.
 */
package com.ss.android.application.article.detail.newdetail.comment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatDialogFragment
import com.ss.android.application.commentbusiness.CommentResultEvent
import com.ss.android.article.master.R
import com.ss.android.framework.config.ApiConstants
import com.ss.android.network.NetworkClient
import com.ss.android.uilib.toast.ToastUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Writes a comment on the item in its arguments (TopicDetailPage.buildArguments): the text is sent
 * to the server, and a CommentResultEvent with the item's new comment count tells the pages.
 */
open class CommentRepostDialog : AppCompatDialogFragment() {
    /**
     * Coroutines run on the main dispatcher; the scope is cancelled in onDestroy, which stops a
     * pending post.
     */
    private val scope = MainScope()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.comment_repost_dialog, container, false)
        val input = view.findViewById<EditText>(R.id.comment_repost_input)!!
        view.findViewById<View>(R.id.comment_repost_send)!!.setOnClickListener {
            val text = input.text.toString().trim()
            // A blank or whitespace-only text sends nothing.
            if (text.isNotEmpty()) {
                sendComment(text)
            }
        }
        return view
    }

    private fun sendComment(text: String) {
        // Without arguments an empty bundle is used, so both ids read as 0.
        val args = arguments ?: Bundle()
        // Read once so the form and the event carry the same group id, even when a subclass
        // derives it from a provider.
        val groupId = groupId(args)
        val form = mapOf(
            "group_id" to groupId.toString(),
            "item_id" to itemId(args).toString(),
            "text" to text
        )
        val url = ApiConstants.toAbsoluteUrl("/api/" + ApiConstants.apiVersion + "/comment/post/")
        scope.launch {
            val commentCount = try {
                withContext(Dispatchers.IO) {
                    val json = JSONObject(NetworkClient.getInstance().post(url, form))
                    // Only message "success" counts as sent. A success without a
                    // data.comment_count gives -1 rather than null, so the event is still posted.
                    if (json.optString("message") == "success") {
                        json.optJSONObject("data")?.optInt("comment_count", -1) ?: -1
                    } else {
                        null
                    }
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                null
            }
            if (commentCount == null) {
                ToastUtils.show(getString(R.string.comment_repost_failed), Toast.LENGTH_SHORT)
                return@launch
            }
            EventBus.getDefault().post(CommentResultEvent(true, groupId, commentCount, 1))
            // Allowing state loss lets the dismissal go through even if the host has already saved
            // its state when the post returns.
            dismissAllowingStateLoss()
        }
    }

    /** The item the comment is written on. */
    protected open fun groupId(args: Bundle): Long = args.getLong(TopicDetailPage.ARG_GROUP_ID)

    /** The item id of the item [groupId] names. */
    protected open fun itemId(args: Bundle): Long = args.getLong(TopicDetailPage.ARG_ITEM_ID)

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }
}
