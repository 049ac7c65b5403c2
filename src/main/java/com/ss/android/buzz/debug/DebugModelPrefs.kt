/*
 * Holds debug-only preferences in the "buzz_debug_model" store: a single boolean flag under
 * key_enable_screenshot_for_buzzshare, false until set, with migration version 0 and no migration
 * steps.
 */
package com.ss.android.buzz.debug

import android.annotation.SuppressLint
import com.ss.android.framework.preference.LiveValueHolder

@SuppressLint("StaticFieldLeak")
object DebugModelPrefs : LiveValueHolder() {

    val screenshotForBuzzShareItem = BooleanProperty(
        "key_enable_screenshot_for_buzzshare",
        false
    )

    override fun getPrefName() = "buzz_debug_model"

    override fun getMigrationVersion() = 0

    override fun onMigrate(v: Int) {
    }
}
