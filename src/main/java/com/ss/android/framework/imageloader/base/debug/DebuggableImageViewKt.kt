package com.ss.android.framework.imageloader.base.debug

import android.widget.ImageView
import com.ss.android.framework.imageloader.base.request.RequestModel

/**
 * Does nothing for a plain ImageView, so callers can trace any view without checking its type.
 */
internal fun ImageView.appendReuseTrace(trace: ReuseTrace) {
    if (this is DebuggableImageView) {
        this.appendReuseTrace(trace)

    }
}

internal fun ImageView.setCurrentRequestModel(requestModel: RequestModel?) {
    if (this is DebuggableImageView) {
        this.setCurrentRequestModel(requestModel)
    }
}
