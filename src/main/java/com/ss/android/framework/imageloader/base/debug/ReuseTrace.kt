/*
 * Marks when a model was loaded. The exception is built at construction, so it keeps the creating
 * call stack for logging.
 */
package com.ss.android.framework.imageloader.base.debug

class ReuseTrace(private val model: String) {
    private val timestamp: Long = System.currentTimeMillis()
    val exception = RuntimeException("Reuse Trace")
    override fun toString(): String {
        return "time:"+ ImageDebugInfo.dateFormat.format(
            timestamp
        )+",load model:"+model
    }

}
