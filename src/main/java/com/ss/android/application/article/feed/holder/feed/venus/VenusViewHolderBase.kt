/*
 * Adds impression tracking to every holder that extends this class. Each instance owns one
 * DisplayTagBinder, and registerImpressions attaches it to the inherited impression holder's view
 * and then binds the inherited displayTag.
 */
package com.ss.android.application.article.feed.holder.feed.venus

import android.content.Context
import android.view.ViewGroup
import com.ss.android.application.article.feed.ArticleFeedHolder
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.context.ArticleFeedCallback
import com.ss.android.application.article.feed.view.DisplayTagBinder

/**
 * Base view holder for venus view holders.
 */
abstract class VenusViewHolderBase constructor(parent: ViewGroup, listAdapter: ArticleListAdapter, context: Context, listCtx: ArticleFeedCallback, mPosition: Int) : ArticleFeedHolder(parent, listAdapter, context, listCtx, mPosition) {
    /**
     * One binder per holder instance, reused on every registerImpressions call.
     */
    private val impressionTracker = DisplayTagBinder()

    /**
     * The view is attached before the tag is bound.
     */
    override fun registerImpressions() {
        impressionTracker.bindView(impressionHolder.view)
        impressionTracker.bind(displayTag)
    }
}
