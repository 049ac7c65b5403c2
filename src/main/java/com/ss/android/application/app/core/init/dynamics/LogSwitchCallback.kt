package com.ss.android.application.app.core.init.dynamics

import com.ss.android.agilelogger.ALog
import com.ss.android.milevik.tools.dynamic.base.debug.log.LogSwitch

/**
 * Sends the dynamic feature tools' debug logs to the app log.
 */
class LogSwitchCallback : LogSwitch.Logger {
    override fun log(tag: String, msg: String) {
        ALog.d(tag, msg)
    }
}
