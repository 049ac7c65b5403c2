/*
 * Base holder that keeps a module view and forwards each bind to its bindModule, so the view is
 * bound again whenever RecyclerView reuses the row.
 */
package com.ss.android.application.article.detail.newdetail.topic.refactor

import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.detail.newdetail.topic.TopicPresenter

abstract class TopicViewHolder(private val view: AbsTopicModuleView): RecyclerView.ViewHolder(view) {

    fun bind(module: TopicModule, presenter: TopicPresenter) = view.bindModule(module, presenter)

}
