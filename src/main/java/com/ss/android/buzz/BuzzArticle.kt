package com.ss.android.buzz

import com.google.gson.annotations.SerializedName

/**
 * An item as the share strategies read it, from the server's JSON: its kind (article class and
 * content flag), address, ids, images, video, author and text.
 */
class BuzzArticle {
    /** 0 for an item whose content needs nothing more to be shared. */
    @SerializedName("content_flag")
    var contentFlag: Byte = 0

    /** "Gallery", "Gallery Gif", "Slide", "Video", "Canvas" or another kind. */
    @SerializedName("article_class")
    var articleClass: String? = null

    @SerializedName("article_url")
    var articleUrl: String = ""

    @SerializedName("group_id")
    var groupId: Long = 0

    @SerializedName("item_id")
    var itemId: Long = 0

    @SerializedName("id")
    var id: Long = 0

    @SerializedName("media_info")
    var mediaInfo: MediaInfo? = null

    @SerializedName("image_list")
    var images: List<BzImage>? = null

    @SerializedName("gallery")
    var galleryItems: List<GalleryItem>? = null

    @SerializedName("video")
    var video: BzVideo? = null

    @SerializedName("can_share_video")
    var canShareVideo: Boolean = false

    @SerializedName("author")
    var author: Author? = null

    @SerializedName("content")
    var content: String? = null

    @SerializedName("rich_span")
    var richSpan: RichSpan? = null

    @SerializedName("like_count")
    var likeCount: Int = 0

    @SerializedName("share_count")
    var shareCount: Int = 0

    /** The text with its rich parts (mentions, hashtags, links). */
    val textWithSpan: Pair<String?, RichSpan?>
        get() = Pair(content, richSpan)

    /** The publishing account's data; [extraParams] is a query-style string of media keys. */
    class MediaInfo {
        @SerializedName("extra_params")
        var extraParams: String? = null
    }

    /** One picture of a gallery. */
    class GalleryItem {
        @SerializedName("image")
        var image: BzImage? = null
    }

    /** Who wrote the item. */
    class Author {
        @SerializedName("avatar")
        var avatar: BzImage? = null

        @SerializedName("name")
        var name: String? = null

        @SerializedName("author_info")
        var authorInfo: UserAuthorInfo? = null
    }
}
