/*
 * Exposes a Boolean immersive-mode LiveData that callers can both observe and set.
 */
package com.ss.android.application.article.feed.immersive

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData

class ImmersiveViewModel : ViewModel() {
    // 当前模式是否为immersive
    private var immersiveState = MutableLiveData<Boolean>()

    fun getImmersiveState(): MutableLiveData<Boolean> {
        return immersiveState
    }
}
