/*
 * Builds a TopicModule whose votes are the given TopicVoteEntity list, passing a fixed third
 * argument of 2.
 */
package com.ss.android.application.article.detail.newdetail.topic.refactor

import com.ss.android.application.article.detail.newdetail.topic.entity.TopicVoteEntity

import java.util.ArrayList

open class TopicVoteModule(name: String, type: String, data: ArrayList<TopicVoteEntity>) : TopicModule(name, type, 2, votes = data)
