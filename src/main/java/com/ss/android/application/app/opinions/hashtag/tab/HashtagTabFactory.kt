package com.ss.android.application.app.opinions.hashtag.tab

import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.opinions.hashtag.adapter.ParamWrapper
import com.ss.android.application.app.opinions.hashtag.model.HashtagBean
import com.ss.android.article.master.R

/**
 * The tabs of a hashtag page: a league's and a team's (posts 545, schedule 667, standings 668)
 * and a plain hashtag's (hot 520, new 521).
 */
object HashtagTabFactory {
    /** A league's tabs (forum type 4). */
    fun buildCategoryTabs(hashtag: HashtagBean, forumId: Long): List<ParamWrapper> = footballTabs(hashtag, forumId, 4)

    /** A team's tabs (forum type 5). */
    fun buildTopicTabs(hashtag: HashtagBean, forumId: Long): List<ParamWrapper> = footballTabs(hashtag, forumId, 5)

    fun buildDefaultTabs(hashtag: HashtagBean, forumId: Long): List<ParamWrapper> = listOf(
        ParamWrapper("520", text(R.string.hashtag_tab_hot), forumId, hashtag.name, 0),
        ParamWrapper("521", text(R.string.hashtag_tab_new), forumId, hashtag.name, 0)
    )

    private fun footballTabs(hashtag: HashtagBean, forumId: Long, forumType: Int): List<ParamWrapper> = listOf(
        ParamWrapper("545", text(R.string.hashtag_tab_posts), forumId, hashtag.name, forumType),
        ParamWrapper("667", text(R.string.hashtag_tab_schedule), forumId, hashtag.name, forumType),
        ParamWrapper("668", text(R.string.hashtag_tab_standings), forumId, hashtag.name, forumType)
    )

    private fun text(resId: Int): String = BaseApplication.getInst().getString(resId)
}
