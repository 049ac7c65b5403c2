/*
 * Describes one topic detail module. name serves as its title, viewType picks its holder and view
 * in TopicModuleAdapter, and subclasses fill the payload list or parsed info their view reads. The
 * article list is mutable because the adapter removes cells from it.
 */
package com.ss.android.application.article.detail.newdetail.topic.refactor

import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicExtraEntity
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicModuleParser
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicVoteEntity

abstract class TopicModule(val name: String, private val type: String, val viewType: Int,
                        val articles: ArrayList<CellRef>? = null, val votes: ArrayList<TopicVoteEntity>? = null, val extras: ArrayList<TopicExtraEntity>? = null,
                        val info: TopicModuleParser? = null
)
