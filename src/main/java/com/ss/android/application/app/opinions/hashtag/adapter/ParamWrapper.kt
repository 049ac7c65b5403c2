/*
 * Holds one tab's settings, and forumType maps forumReferType 4 to 1, 5 to 2 and anything else to
 * 0, so 3 gives 0.
 */
package com.ss.android.application.app.opinions.hashtag.adapter

data class ParamWrapper(val category: String? = null, val categoryName: String? = null, val forumId : Long = 0, private val hashtagRelated: String? = null, private val forumReferType: Int = 0) {
    val forumType: Int
        get() = when (forumReferType) {
            4 -> {
                1
            }
            5 -> {
                2
            }
            else -> {
                0
            }
        }
}
