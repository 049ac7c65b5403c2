/*
 * Builds a TopicModule that holds a CellRef article list, passing a fixed third argument of 0.
 */
package com.ss.android.application.article.detail.newdetail.topic.refactor

import com.ss.android.application.article.article.CellRef

import java.util.ArrayList

open class ArticleTopicModule(name: String, type: String, data: ArrayList<CellRef>) : TopicModule(name, type, 0, articles = data)
