package com.ss.android.application.article.opinion

/** Told whether an image or video post was handed to the upload service. */
interface MediaPostCallback {
    fun onFailed()

    fun onSuccess()
}
