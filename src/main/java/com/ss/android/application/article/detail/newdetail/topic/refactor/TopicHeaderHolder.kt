/*
 * Holder for the header module view; all binding comes from TopicViewHolder.
 */
package com.ss.android.application.article.detail.newdetail.topic.refactor

class TopicHeaderHolder(moduleView: AbsTopicModuleView) : TopicViewHolder(moduleView)
