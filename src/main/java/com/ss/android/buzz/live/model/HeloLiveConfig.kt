package com.ss.android.buzz.live.model

import androidx.lifecycle.MutableLiveData

/**
 * Live-streaming state of the signed-in user: whether they may start a live stream.
 */
object HeloLiveConfig {
    val canStartLive: MutableLiveData<Boolean> = MutableLiveData(false)
}
