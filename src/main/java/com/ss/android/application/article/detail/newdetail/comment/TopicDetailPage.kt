package com.ss.android.application.article.detail.newdetail.comment

import android.os.Bundle
import com.ss.android.application.article.article.Article

/** The page of an item's comments: the arguments its comment fragments and dialogs read. */
class TopicDetailPage {
    companion object {
        const val ARG_GROUP_ID = "group_id"
        const val ARG_ITEM_ID = "item_id"
        const val ARG_AGGR_TYPE = "aggr_type"

        /** [args] (or a new bundle) with the ids of [article] added when there is one. */
        @JvmStatic
        fun buildArguments(args: Bundle?, article: Article?): Bundle {
            val bundle = args ?: Bundle()
            if (article != null) {
                bundle.putLong(ARG_GROUP_ID, article.mGroupId)
                bundle.putLong(ARG_ITEM_ID, article.mItemId)
                bundle.putInt(ARG_AGGR_TYPE, article.mAggrType)
            }
            return bundle
        }

        /** Puts the ids of the item a comment box (or comment list) is on into the bundle. */
        @JvmStatic
        fun putRepostArgs(args: Bundle?, repostArgs: RepostDataArgs): Bundle {
            val bundle = args ?: Bundle()
            bundle.putLong(ARG_GROUP_ID, repostArgs.groupId)
            bundle.putLong(ARG_ITEM_ID, repostArgs.itemId)
            bundle.putInt(ARG_AGGR_TYPE, repostArgs.aggrType)
            return bundle
        }
    }
}
