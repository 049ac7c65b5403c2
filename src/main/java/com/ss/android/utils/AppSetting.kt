package com.ss.android.utils

/**
 * Whether the classic app's own settings are in force for this session (off while Buzz's are).
 */
object AppSetting {
    @Volatile
    var enabled: Boolean = true
}
