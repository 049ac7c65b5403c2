/*
 * Timeline module with viewType 3, holding its article cells.
 */
package com.ss.android.application.article.detail.newdetail.topic.refactor

import com.ss.android.application.article.article.CellRef

open class TopicTimelineModule(name: String, type: String, data: ArrayList<CellRef>) : TopicModule(name, type, 3, articles = data)
