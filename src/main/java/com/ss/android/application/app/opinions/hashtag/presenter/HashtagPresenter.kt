package com.ss.android.application.app.opinions.hashtag.presenter

import com.ss.android.application.app.opinions.hashtag.model.HashtagBean

/** Loads the hashtag a hashtag page shows and hands it to the page. */
interface HashtagPresenter {
    fun loadHashtag(forumId: Long)

    /** Loads the hashtag again (the one shown, when there is one). */
    fun retry(hashtag: HashtagBean?)

    fun destroy()
}
