/*
 * Holder for recent-article module views; binding comes from TopicViewHolder.
 */
package com.ss.android.application.article.detail.newdetail.topic.refactor

class TopicRecentHolder(moduleView: AbsTopicModuleView) : TopicViewHolder(moduleView)
