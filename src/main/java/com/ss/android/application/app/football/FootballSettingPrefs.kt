/*
 * Persists the football setting hashtag list under the "football_setting" preference file through
 * LiveValueHolder. footballSettingHolder stores the list as one Gson object with an empty-list
 * default, and the type token supplies the generic element type. saveFootballSetting copies the
 * list from AppSettings in a bulk write.
 */
package com.ss.android.application.app.football

import android.annotation.SuppressLint
import com.google.gson.reflect.TypeToken
import com.ss.android.application.app.core.AppSettings
import com.ss.android.framework.settings.LiveValueHolder

@SuppressLint("StaticFieldLeak")
object FootballSettingPrefs : LiveValueHolder() {

    override fun getPrefName(): String {
        return "football_setting"
    }

    /**
     * Version 0 with an empty onMigrate means no migration work is done.
     */
    override fun getMigrationVersion(): Int {
        return 0
    }

    override fun onMigrate(version: Int) {
    }

    /**
     * The key matches the pref name, and the empty default means readers get an empty list rather
     * than null before anything is saved.
     */
    val footballSettingHolder: ObjectProperty<List<FootballHashtag>> =
            ObjectProperty("football_setting",
                    listOf(), object : TypeTokenProvider() {
                // A subclassed token keeps the List<FootballHashtag> type at runtime for Gson.
                override fun createTypeToken(): TypeToken<List<FootballHashtag>> {
                    return FootballSettingTypeToken()
                }

            })

    @JvmStatic
    fun saveFootballSetting(setting: AppSettings?) {
        // Nothing is written if the settings or their footballSetting are null; the write only
        // takes effect inside the bulk callback's values.
        setting?.let {
            bulk(object : BulkWriteCallback {
                override fun run(values: BulkContentValues) {
                    setting.footballSetting?.let {
                        footballSettingHolder.write(setting.footballSetting, values)
                    }
                }
            })
        }
    }

}
