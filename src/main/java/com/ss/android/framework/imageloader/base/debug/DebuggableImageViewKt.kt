/*
 * These helpers pass reuse traces and the current request model to an ImageView only when it is a
 * DebuggableImageView; any other view ignores both calls.
 */
package com.ss.android.framework.imageloader.base.debug

import android.widget.ImageView
import com.ss.android.framework.imageloader.base.request.RequestModel

internal fun appendReuseTrace(view: ImageView, trace: ReuseTrace) {
    if (view is DebuggableImageView) {
        view.appendReuseTrace(trace)

    }
}

internal fun setCurrentRequestModel(view: ImageView, requestModel: RequestModel?) {
    if (view is DebuggableImageView) {
        view.setCurrentRequestModel(requestModel)
    }
}
