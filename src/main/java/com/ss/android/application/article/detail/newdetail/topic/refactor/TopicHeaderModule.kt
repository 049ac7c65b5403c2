/*
 * Header module with viewType 5, which the adapter maps to TopicHeaderView; its parsed data is
 * carried in info.
 */
package com.ss.android.application.article.detail.newdetail.topic.refactor

import com.ss.android.application.article.detail.newdetail.topic.entity.TopicModuleParser

open class TopicHeaderModule(name: String, type: String, data: TopicModuleParser)
    : TopicModule(name, type, 5, info = data)
