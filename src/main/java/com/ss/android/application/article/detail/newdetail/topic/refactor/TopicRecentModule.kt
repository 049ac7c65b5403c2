/*
 * Recent-article module with viewType 1, holding its article cells.
 */
package com.ss.android.application.article.detail.newdetail.topic.refactor

import com.ss.android.application.article.article.CellRef

open class TopicRecentModule(name: String, type: String, data: ArrayList<CellRef>) : TopicModule(name, type, 1, articles = data)
