package com.ss.android.application.article.detail.newdetail.topic.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.detail.launcher.ArticleDetailLauncher
import com.ss.android.application.article.detail.newdetail.topic.TopicDetailPresenter
import com.ss.android.application.article.detail.newdetail.topic.TopicPresenter
import com.ss.android.article.master.R
import com.ss.android.framework.statistic.params.EventParamHelper

/**
 * The rows of a topic module's articles: an article with a picture gets the right-image row (view
 * type 0), one without the plain row (1). A tap on a row opens the article's detail page.
 */
open class TopicModuleAdapter(protected val context: Context) : TopicBaseAdapter<CellRef, TopicModuleViewHolder>() {
    private var presenter: TopicPresenter? = null
    private var eventParams: EventParamHelper? = null

    fun setEventSource(presenter: TopicPresenter, eventParams: EventParamHelper) {
        this.presenter = presenter
        this.eventParams = eventParams
    }

    override fun getItemViewType(position: Int): Int {
        val article = getItem(position).article
        return if (article?.mMiddleImage != null || article?.mLargeImage != null) 0 else 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    open fun createItemViewHolder(parent: ViewGroup, viewType: Int): TopicModuleViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == 0) {
            TopicRightImageViewHolder(inflater.inflate(R.layout.topic_article_right_image_layout, parent, false), this)
        } else {
            TopicNoImageViewHolder(inflater.inflate(R.layout.topic_article_no_image_layout, parent, false), this)
        }
    }

    /** The last row hides its divider. */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as TopicModuleViewHolder).bind(getItem(position), position, position == itemCount - 1)
    }

    /** Opens the cell's article from the topic page that shows this module. */
    fun openArticle(cell: CellRef) {
        val fragment = (presenter as? TopicDetailPresenter)?.getTopicFragment() ?: return
        val params = eventParams ?: presenter?.eventParamHelper ?: return
        ArticleDetailLauncher.launchFromFragment(fragment, 100, cell, 16, params, false, null, null)
    }
}
