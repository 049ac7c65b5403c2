package com.ss.android.application.article.article.model

import com.google.gson.annotations.SerializedName
import com.ss.android.buzz.BzImage
import java.io.Serializable

/**
 * Common base of the coupon and event items a feed card carries; Gson fills the subclasses.
 */
open class BaseCouponEventsInfo : Serializable {
    /** Whether the user saved the item. */
    @SerializedName("user_repin")
    var user_repin: Boolean = false

    @SerializedName("item_id")
    var itemId: Long = 0

    @SerializedName("group_id")
    var groupId: Long = 0

    @SerializedName("media_id")
    var media_id: Long = 0

    /** The inner list the item opens (an app URL with category, group_id and title). */
    @SerializedName("open_url")
    var openUrl: String? = null

    /** The impression id of the card the item came in. */
    @SerializedName("impr_id")
    var imprId: String? = null

    /** The item's picture; null without one. */
    open val imageInfo: BzImage?
        get() = null
}
