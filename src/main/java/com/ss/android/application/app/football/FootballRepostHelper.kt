/*
 * Builds repost content by appending hashtags as text plus rich spans onto an OpinionRepostBean.
 * appendHashtag does the real work, and the list and settings variants just call it once per tag,
 * in order. buildRepostJson creates an empty bean, fills it from the stored football setting
 * hashtags, and serializes it with the shared Gson.
 */
package com.ss.android.application.app.football

import android.text.TextUtils
import com.ss.android.application.app.opinions.hashtag.model.HashtagBean
import com.ss.android.application.article.opinion.ugc.model.OpinionRepostBean
import com.ss.android.application.subscribe.model.SubscribeHashtagItem
import com.ss.android.buzz.RichSpan
import com.ss.android.utils.GsonProvider

object FootballRepostHelper {

    @JvmStatic
    fun getSubscribeItemType(subscribeItem: SubscribeHashtagItem): Int {
        // The team check runs first, so an item that is both team and hashtag gets the team code;
        // neither gives 0.
        return if (subscribeItem.isTeam()) {
            4
        } else if (subscribeItem.isHashtag()) {
            5
        } else {
            0
        }
    }


    @JvmStatic
    fun appendHashtag(repostBean: OpinionRepostBean, hashTagName: String?, hashTagId: Long?) {
        // TextUtils.isEmpty is true for null or "", so such tags leave the bean untouched.
        if (TextUtils.isEmpty(hashTagName)) {
            return
        }

        val contentSb: StringBuilder = StringBuilder(repostBean.content)
        // Existing spans are copied into a new list, so each call replaces richContents with old
        // spans plus one.
        val richSpans: MutableList<RichSpan.RichSpanItem> = mutableListOf()
        val existingSpans: List<RichSpan.RichSpanItem>? = repostBean.richContents
        if (existingSpans != null) {
            richSpans.addAll(existingSpans)
        }

        val hashTagNameSb: StringBuilder = StringBuilder(hashTagName)
        // Normalizes the tag to a leading '#' and one trailing space, so consecutive tags stay
        // separated.
        if (!hashTagNameSb.startsWith('#')) {
            hashTagNameSb.insert(0, '#')
        }

        if (!hashTagNameSb.endsWith(' ')) {
            hashTagNameSb.append(' ')
        }

        // The span starts at the old content length and its length drops the trailing space; e.g.
        // content "Hi " (3) plus "goal" gives "#goal ", span at 3 with 5.
        val richSpan: RichSpan.RichSpanItem = RichSpan.RichSpanItem("", contentSb.length, hashTagNameSb.length - 1, 2, null, hashTagId, null)
        contentSb.append(hashTagNameSb.toString())
        richSpans.add(richSpan)

        repostBean.content = contentSb.toString()
        repostBean.richContents = richSpans
    }

    @JvmStatic
    fun appendHashtags(repostBean: OpinionRepostBean, hashTags: List<HashtagBean>?) {
        // A null list appends nothing.
        if (hashTags != null) {
            for (hashTag: HashtagBean in hashTags) {
                appendHashtag(repostBean, hashTag.name, hashTag.id)
            }
        }
    }

    @JvmStatic
    fun appendFootballSettingHashtags(repostBean: OpinionRepostBean) {
        // Reads the persisted setting list, which is empty by default, so nothing is appended if
        // none was saved.
        FootballSettingPrefs.footballSettingHolder.value.forEach {
            appendHashtag(repostBean, it.getHashtagName(), it.getHashtagId())
        }
    }

    @JvmStatic
    fun buildRepostJson(): String {
        var repostJson: String = ""
        val repostBean: OpinionRepostBean = createEmptyRepostBean()
        appendFootballSettingHashtags(repostBean)
        // If serialization throws, the exception is swallowed and the initial value of repostJson
        // is returned.
        try {
            repostJson = GsonProvider.getDefaultGson().toJson(repostBean)
        } catch (e: Exception) {
            // ignore
        }

        return repostJson

    }

    @JvmStatic
    fun createEmptyRepostBean(): OpinionRepostBean {
        return OpinionRepostBean(0L, 0L, 0L, 0L, "", null)
    }
}
