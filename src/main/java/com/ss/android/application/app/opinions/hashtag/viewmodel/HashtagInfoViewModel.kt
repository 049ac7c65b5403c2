package com.ss.android.application.app.opinions.hashtag.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ss.android.application.app.opinions.hashtag.model.HashtagBean

/** The hashtag page's state: the hashtag shown (null: it is gone) and whether the user follows it. */
class HashtagInfoViewModel : ViewModel() {
    val hashtagInfo = MutableLiveData<HashtagBean?>()
    val subscribeState = MutableLiveData<Boolean>()
}
