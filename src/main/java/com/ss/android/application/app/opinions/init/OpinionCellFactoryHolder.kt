/*
 * Implements CellFactory for the opinion feed. createCell delegates holder construction to
 * FeedViewFactoryHolder, then syncs the new holder with the adapter's delete mode and callback.
 * openArticle builds an Intent for the opinion activity class read from OpinionNavigator, copying
 * article ids, tracking params and category data into extras. It also stores the clicked cell in
 * the shared article cache under the list type and an article-derived key, and puts those two
 * values into the Intent. Which start call is used depends on the request code and the kind of
 * context.
 */
package com.ss.android.application.app.opinions.init

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.ViewGroup
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import com.ss.android.application.app.core.AppData
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.feed.ArticleFeedHolder
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.FeedParams
import com.ss.android.application.article.feed.context.ArticleFeedCallback
import com.ss.android.application.article.opinion.OpinionNavigator
import com.ss.android.framework.statistic.params.EventParamHelper

/**
 * @see OpinionServiceHolder
 */
class OpinionCellFactoryHolder {
    companion object {

        /**
         * Outside this module this is the way to get an OpinionCellFactory, since its constructor
         * is internal.
         */
        fun createCellFactory(): CellFactory {
            return OpinionCellFactory()
        }

        /**
         * [FeedViewFactoryHolder.Companion.createFeedCell]
         */
        class OpinionCellFactory internal constructor() : CellFactory {

            override fun createCell(viewType: Int, parent: ViewGroup, context: Context,
                                    listAdapter: ArticleListAdapter, listContext: ArticleFeedCallback,
                                    position: Int): ArticleFeedHolder? {
                FeedViewFactoryHolder
                        .createFeedCell(viewType, parent, context, listAdapter, listContext, position)?.let {
                            // New holders copy the adapter's current delete mode and callback, so
                            // rows built while delete mode is on start in that mode too.
                            if (listAdapter.isDeleteMode) it.enterDeleteMode()
                            it.setCallback(listAdapter.callback)
                            return it
                        }
                return null
            }

            override fun openArticle(context: Context, cellRef: CellRef, eventParamHelper: EventParamHelper,
                                     isComment: Boolean, listType: Int, requestCode: Int?, options: ActivityOptionsCompat?) {
                val targetIntent = Intent(context, OpinionNavigator.opinionActivityClass)
                // Article ids, impr_id and tracking params are only added when the cell carries an
                // article. Without one, the Intent still gets the category extras and the cache
                // key.
                cellRef.article?.let { article ->
                    if (isComment) {
                        targetIntent.putExtra("section", "comment")
                    }
                    targetIntent.putExtra("bundle_extra_enter_detail_from_open_url", false)
                    targetIntent.putExtra("group_id", cellRef.article?.mGroupId)
                    targetIntent.putExtra("item_id", cellRef.article?.mItemId)
                    targetIntent.putExtra("aggr_type", cellRef.article?.mAggrType)
                    targetIntent.putExtra("detail_type", cellRef.article?.mDetailType)
                    if (!TextUtils.isEmpty(article.mImprId)) {
                        targetIntent.putExtra("impr_id", article.mImprId)
                    }
                    // Tracking params are copied from the caller's helper and tagged with the
                    // launching context's class name. The article's group and item ids are then
                    // added before the helper is merged into the extras.
                    val helper = EventParamHelper(eventParamHelper, context.javaClass.simpleName)
                    helper.put("group_id", article.mGroupId)
                    helper.put("item_id", article.mItemId)
                    targetIntent.putExtras(helper.toBundle(null))
                }

                // A null or empty log_extra or category is left out rather than put.
                // category_parameter, by contrast, is always put, even when null.
                if (!TextUtils.isEmpty(cellRef.logExtra)) {
                    targetIntent.putExtra("log_extra", cellRef.logExtra)
                }
                if (!TextUtils.isEmpty(cellRef.category)) {
                    targetIntent.putExtra("category", cellRef.category)
                }
                targetIntent.putExtra("category_parameter", cellRef.categoryParameter)

                val dataKey = cellRef.article?.getListKey() ?: ""
                AppData.getArticleCache().apply {
                    // The cache holds a one-item list at position 0, so whatever reads it under
                    // this list type and key gets only the clicked cell, not the whole feed.
                    cacheList(FeedParams().apply {
                        cells = listOf(cellRef)
                        position = 0
                    }, listType, dataKey)
                }

                targetIntent.apply {
                    // Deliver data through memory
                    putExtra("list_type", listType)
                    putExtra("article_list_data_key", dataKey)
                }
                // Starting an activity from a non-Activity context, such as an application
                // context, requires FLAG_ACTIVITY_NEW_TASK.
                val isActivityContext = context is Activity
                if (!isActivityContext) {
                    targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }

                // A result is requested only for a positive request code. A null, zero or negative
                // code falls through to a plain start with the transition options.
                if (requestCode != null && requestCode > 0) {
                    if ((context as Any) is Fragment) {
                        (context as Any as Fragment).startActivityForResult(targetIntent, requestCode, options?.toBundle())
                    } else if (isActivityContext) {
                        (context as Activity).startActivityForResult(targetIntent, requestCode, options?.toBundle())
                    } else {
                        context.startActivity(targetIntent)
                    }
                } else {
                    context.startActivity(targetIntent, options?.toBundle())
                }
            }
        }
    }
}
