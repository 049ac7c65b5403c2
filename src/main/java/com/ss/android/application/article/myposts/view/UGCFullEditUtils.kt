/*
 * Offers a one-item dialog on an author's post and, when that item is picked, sends a delete
 * request for the post's group and item ids. The request runs on the IO dispatcher, and its result
 * is posted as an event on the main thread.
 */
package com.ss.android.application.article.myposts.view

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.ss.android.application.article.article.CellRef
import com.ss.android.article.master.R
import com.ss.android.buzz.event.UgcArticleDeleteEvent
import com.ss.android.framework.config.ApiConstants
import com.ss.android.network.NetworkClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * The actions authors have on their own post: deleting it on the server. The outcome is posted as
 * an UgcArticleDeleteEvent.
 */
class UGCFullEditUtils(private val activity: Activity) {

    fun showActions(cellRef: CellRef?) {
        // No dialog opens when the cell or its article is null.
        val article = cellRef?.article ?: return
        AlertDialog.Builder(activity)
            .setItems(arrayOf(activity.getString(R.string.detail_more_delete))) { dialog, _ ->
                dialog.dismiss()
                // The item index is ignored because the dialog holds only the delete entry.
                deletePost(article.mGroupId, article.mItemId)
            }
            .show()
    }

    private fun deletePost(groupId: Long, itemId: Long) {
        val url = ApiConstants.toAbsoluteUrl("/api/" + ApiConstants.apiVersion + "/ugc/delete/")
        val form = mapOf("group_id" to groupId.toString(), "item_id" to itemId.toString())
        GlobalScope.launch(Dispatchers.Main) {
            val success = try {
                withContext(Dispatchers.IO) {
                    // optString gives an empty string when "message" is absent, so any answer
                    // other than "success" counts as a failure.
                    JSONObject(NetworkClient.getInstance().post(url, form)).optString("message") == "success"
                }
            } catch (e: Exception) {
                // A network error or a body that is not a JSON object also ends as false, so a
                // failed request still posts an event.
                false
            }
            EventBus.getDefault().post(UgcArticleDeleteEvent(success))
        }
    }
}
