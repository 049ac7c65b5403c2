/*
 * Controls the AgileLogger level and ties it to stored preferences. Levels from a JSON config pass
 * through dispatchLevel, which accepts only 2..6. setLevel and resetLevel also persist the level
 * through AlogPrefs, while setLogLevel and useDefaultLevel only change the live logger.
 */
package com.ss.android.application.app.core.util.slardar.alog

import com.ss.android.agilelogger.AgileLogger
import org.json.JSONObject

object AlogHelper {
    @JvmStatic
    fun useDefaultLevel() {
        // Level 5 matches the stored default in AlogPrefs.
        applyLevel(5)
    }

    @JvmStatic
    fun setLevel(level: Int) {
        applyLevel(level)
        AlogPrefs.LevelStore.setLevel(level)
    }

    @JvmStatic
    fun setLogLevel(level: Int) {
        applyLevel(level)
    }

    @JvmStatic
    fun applyJsonConfig(config: JSONObject) {

        // A missing "level" key reads as 0, which falls outside 2..6, so the level stays
        // unchanged.
        val logLevel = config.optInt("level")
        dispatchLevel(logLevel) {
            AlogHelper.setLevel(logLevel)
        }

        if (config.optBoolean("reset_level")) {
            AlogHelper.resetLevel()
        }

        // 0 means absent here; any other value is passed on, and AlogPrefs stores it as either 1
        // or 2.
        val usePublicPath = config.optInt("use_public_path")
        if (usePublicPath != 0) {
            AlogPrefs.LevelStore.setUsePublicPath(usePublicPath)
        }
    }

    @JvmStatic
    fun resetLevel() {
        useDefaultLevel()
        AlogPrefs.LevelStore.setLevel(5)
    }

    @JvmStatic
    fun isLevelAllowed(): Boolean {
        // The empty action means this only checks whether the stored level lies in 2..6.
        return dispatchLevel(AlogPrefs.LevelStore.getLevel()) {
        }
    }

    private fun applyLevel(level: Int) {
        AgileLogger.setLevel(level)
    }

    // Runs the action only for levels 2..6 and reports whether the level was accepted
    private inline fun dispatchLevel(level: Int, action: (level: Int) -> Unit): Boolean {
        val allowed = level in 2..6
        if (allowed) {
            action(level)
        }
        return allowed
    }
}
