package com.ss.android.buzz

import com.google.gson.annotations.SerializedName

/**
 * The rich parts of a text: mentions, hashtags and links, each a range of the text.
 */
class RichSpan(@SerializedName("links") val links: List<RichSpanItem>?) {

    /**
     * One range of a text: [start] and [length] in characters, [type] 1 for a mention (of user
     * [id]) and 2 for a hashtag (of hashtag [extraId]).
     */
    class RichSpanItem(
        @SerializedName("text") val text: String?,
        @SerializedName("start") val start: Int,
        @SerializedName("length") val length: Int,
        @SerializedName("type") val type: Int,
        @SerializedName("id") val id: Long?,
        @SerializedName("extra_id") var extraId: Long?,
        @SerializedName("url_preview_info") val urlPreviewInfo: Any?
    ) {
        companion object {
            const val TYPE_MENTION = 1
            const val TYPE_HASHTAG = 2
        }
    }
}
