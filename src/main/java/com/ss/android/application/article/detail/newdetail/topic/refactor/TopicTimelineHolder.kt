/*
 * Holder for timeline module views; binding comes from TopicViewHolder.
 */
package com.ss.android.application.article.detail.newdetail.topic.refactor

class TopicTimelineHolder(moduleView: AbsTopicModuleView) : TopicViewHolder(moduleView)
