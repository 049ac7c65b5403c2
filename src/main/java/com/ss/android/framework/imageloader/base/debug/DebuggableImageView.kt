package com.ss.android.framework.imageloader.base.debug

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.ss.android.framework.imageloader.base.request.RequestModel

/**
 * An image view that keeps the debug record of its loads: which models it was reused for, the
 * request it shows now and the traces of the requests it showed (the debug panel prints them).
 */
open class DebuggableImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    val imageDebugInfo = ImageDebugInfo()

    fun appendReuseTrace(trace: ReuseTrace) {
        imageDebugInfo.reuseTraces.add(trace)
    }

    /** Null when the shown request was cleared; a model's traces join the history. */
    fun setCurrentRequestModel(model: RequestModel?) {
        imageDebugInfo.requestModel = model
        if (model != null) {
            imageDebugInfo.requestTraces[model] = model.requestTrace
        }
    }
}
