package com.ss.android.milevik.tools.dynamic.base.debug.log

/**
 * Switch and sink for the dynamic feature tools' debug logs. Nothing is logged while
 * [shouldLog] is false or no logger is set.
 */
object LogSwitch {

    interface Logger {
        fun log(tag: String, msg: String)
    }

    @Volatile
    var shouldLog: Boolean = false

    @Volatile
    var logger: Logger? = null
        @JvmName("assignLogger") private set

    fun isEnabled(): Boolean = shouldLog

    fun setLogger(logger: Logger) {
        this.logger = logger
    }
}
