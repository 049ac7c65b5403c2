/*
 * Persists the log level and the public-path flag in a LiveValueHolder named "alog_pref_model".
 * The companion gives static-style access to a single shared model.
 */
package com.ss.android.application.app.core.util.slardar.alog

import android.annotation.SuppressLint
import com.ss.android.framework.preference.LiveValueHolder

class AlogPrefs {
    companion object LevelStore {
        @SuppressLint("StaticFieldLeak")
        val prefModel = AlogPrefModel()

        fun setLevel(level: Int) {
            prefModel.logLevelPref.setValue(level)
        }

        fun getLevel(): Int {
            // Throws if the preference returns null.
            return prefModel.logLevelPref.getValue()!!
        }

        fun isPublicPathEnabled(): Boolean {
            return prefModel.publicPathPref.getValue() == 1
        }

        /**
         * Only 1 enables the public path; every other value is stored as 2, which
         * isPublicPathEnabled reads as false.
         */
        fun setUsePublicPath(level: Int) {
            if (level == 1) {
                prefModel.publicPathPref.setValue(1)
            } else {
                prefModel.publicPathPref.setValue(2)
            }
        }

        class AlogPrefModel : LiveValueHolder() {
            val logLevelPref =
                    IntProperty("key_log_level", 5)
            val publicPathPref =
                    IntProperty("key_use_public_path", 2)

            override fun onMigrate(lastMigration: Int) {
            }

            override fun getPrefName(): String {
                return "alog_pref_model"
            }

            override fun getMigrationVersion(): Int {
                return 1
            }
        }
    }
}
