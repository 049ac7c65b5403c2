/*
 * Diff callback for comment models. Items count as the same when their ids match, and their
 * contents count as the same when the models are equal, so a changed model that keeps its id is
 * reported as a change, not as a removal plus an insertion.
 */
package com.ss.android.buzz.audio.helper

import com.ss.android.buzz.audio.widgets.comments.model.IdentifiedModel
import com.ss.android.utils.ui.BaseDiffCallback

class CommentDiffCallback : BaseDiffCallback<IdentifiedModel>() {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItemBean = oldList[oldItemPosition]

        val newItemBean = newList[newItemPosition]

        return oldItemBean.id == newItemBean.id
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItemBean = oldList[oldItemPosition]

        val newItemBean = newList[newItemPosition]

        return (oldItemBean == newItemBean)
    }
}
