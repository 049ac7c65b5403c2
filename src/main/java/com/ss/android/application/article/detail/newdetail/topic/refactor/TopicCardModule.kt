/*
 * Builds a TopicModule whose extras are the given TopicExtraEntity list, passing a fixed third
 * argument of 4.
 */
package com.ss.android.application.article.detail.newdetail.topic.refactor

import com.ss.android.application.article.detail.newdetail.topic.entity.TopicExtraEntity

import java.util.ArrayList

open class TopicCardModule(name: String, type: String, data: ArrayList<TopicExtraEntity>) : TopicModule(name, type, 4, extras = data)
