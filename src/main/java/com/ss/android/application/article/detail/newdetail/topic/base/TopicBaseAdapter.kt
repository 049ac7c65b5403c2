package com.ss.android.application.article.detail.newdetail.topic.base

import androidx.recyclerview.widget.RecyclerView

/**
 * Base of the topic page's module list adapter.
 */
abstract class TopicBaseAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>()
