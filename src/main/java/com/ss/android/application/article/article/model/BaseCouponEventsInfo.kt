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

    /** The item's picture; null without one. */
    open val imageInfo: BzImage?
        get() = null
}
