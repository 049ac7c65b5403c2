package com.ss.android.application.app.opinions.hashtag.model

import com.ss.android.application.subscribe.model.SubscribeHashtagItem
import com.ss.android.buzz.BzImage

/**
 * A hashtag (topic) an opinion is posted under; [userSubscription] is 1 while the user follows it.
 * A football league is a hashtag of forum type 4, a team one of forum type 5; [image] is its
 * picture and [followers] how many follow it.
 */
class HashtagBean(var id: Long, var name: String?, var userSubscription: Int) {
    var forumType: Int = 0
    var image: BzImage? = null
    var followers: Int = 0

    fun isFootballTeam(): Boolean = forumType == 5

    /** A league's hashtag, under which its matches are posted. */
    fun isFootballMatch(): Boolean = forumType == 4

    /** The hashtag as the subscribe list keeps it. */
    fun toSubscribeItem(): SubscribeHashtagItem =
        SubscribeHashtagItem(id, name, image, !isFootballTeam() && !isFootballMatch(), isFootballTeam(), userSubscription)
}
