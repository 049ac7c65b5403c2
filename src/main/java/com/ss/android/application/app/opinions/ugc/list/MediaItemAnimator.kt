package com.ss.android.application.app.opinions.ugc.list

import androidx.recyclerview.widget.DefaultItemAnimator

/** The item animator of the picked-media list. */
class MediaItemAnimator : DefaultItemAnimator() {
    /** Whether an item that changes in place cross-fades (off keeps it still). */
    fun setChangeAnimationEnabled(enabled: Boolean) {
        supportsChangeAnimations = enabled
    }
}
