package com.ss.android.application.article.feed.immersive

import androidx.lifecycle.ViewModel
import androidx.lifecycle.p

class ImmersiveViewModel : ViewModel() {
    // 当前模式是否为immersive
    private var immersiveState = p<Boolean>()

    /**
     * Returns the same instance on every call, created once with this view model.
     */
    fun getImmersiveState(): p<Boolean> {
        return immersiveState
    }
}
