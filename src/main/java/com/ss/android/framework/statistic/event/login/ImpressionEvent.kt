/*
 * Describes the login_impression event, whose nullable fields become its parameters under their
 * serialized names.
 */
package com.ss.android.framework.statistic.event.login

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.event.StatisticEvent2
import com.ss.android.framework.statistic.params.EventParamHelper

/**
 * The sign-in panel was shown: where from, and the article it was opened over, if any.
 */
class ImpressionEvent(@Transient private val helper: EventParamHelper) : StatisticEvent2() {
    @SerializedName("login_from")
    var mLoginFrom: String? = null

    @SerializedName("group_id")
    var mGroupId: String? = null

    @SerializedName("item_id")
    var mItemId: String? = null

    @SerializedName("category_name")
    var mCategoryName: String? = null

    @SerializedName("article_class")
    var mArticleClass: String? = null

    @SerializedName("article_sub_class")
    var mArticleSubClass: String? = null

    override fun getTagName(): String = "login_impression"
}
