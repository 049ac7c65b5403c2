/*
 * Wraps an AbsTopicModuleView in a TopicViewHolder and adds no behavior of its own.
 */
package com.ss.android.application.article.detail.newdetail.topic.refactor

class DefaultTopicModule(moduleView: AbsTopicModuleView) : TopicViewHolder(moduleView)
