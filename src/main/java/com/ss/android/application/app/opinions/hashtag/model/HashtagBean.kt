package com.ss.android.application.app.opinions.hashtag.model

/** A hashtag (topic) an opinion is posted under; [userSubscription] is 1 while the user follows it. */
class HashtagBean(var id: Long, var name: String?, var userSubscription: Int)
