package com.ss.android.commons.dynamic.installer.ops.utils

import com.ss.android.milevik.tools.dynamic.base.log.logD

/**
 * Installer op logs at three levels, all written through the dynamic tools' debug log (logD),
 * so only while LogSwitch is on.
 */
fun debug(tag: String, msg: String) = logD(tag, "D: $msg")

fun info(tag: String, msg: String) = logD(tag, "I: $msg")

fun warn(tag: String, msg: String) = logD(tag, "W: $msg")
