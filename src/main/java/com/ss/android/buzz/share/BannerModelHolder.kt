/*
 * Keeps banner display state (refresh interval, last show time, a stored result string and a
 * language) in one preference-backed model reached through static getters and setters. Each
 * accessor reads or writes the value of a single property on the shared model. Three of the keys
 * get the language from AppLocaleManager.AppLocale() appended when the model is built, so those
 * values are stored separately for each language.
 */
package com.ss.android.buzz.share

import android.annotation.SuppressLint
import com.ss.android.framework.preference.LiveValueHolder
import com.ss.android.utils.app.AppLocaleManager

class BannerModelHolder {

    companion object {
        @SuppressLint("StaticFieldLeak")
        private val model: BannerModel = BannerModel()

        fun setBannerRefreshInterval(refreshInterval: Int) {
            getModel().bannerRefreshInterval.value = refreshInterval
        }

        fun getBannerRefreshInterval(): Int {
            return getModel().bannerRefreshInterval.value
        }

        fun setBannerLastShowTime(lastShowTime: Long) {
            getModel().bannerLastShowTime.value = lastShowTime
        }

        fun getBannerLastShowTime(): Long {
            return getModel().bannerLastShowTime.value
        }

        fun setBannerResult(result: String) {
            getModel().bannerResult.value = result
        }

        fun getBannerResult(): String {
            return getModel().bannerResult.value
        }

        fun getBannerLanguage(): String {
            return getModel().bannerLanguage.value
        }

        fun setBannerLanguage(language: String) {
            getModel().bannerLanguage.value = language
        }

        fun getModel(): BannerModel {
            return model
        }

        class BannerModel : LiveValueHolder() {
            /**
             * Reads 24 when nothing has been stored under this language's key.
             */
            val bannerRefreshInterval = IntProperty("key_banner_refresh_interval" + AppLocaleManager.AppLocale().language, 24)
            val bannerLastShowTime = LongProperty("key_banner_last_show_time" + AppLocaleManager.AppLocale().language, 0)
            val bannerResult = StringProperty("key_banner_result" + AppLocaleManager.AppLocale().language, "")
            /**
             * Unlike the three keys above, this key has no language suffix, so one value is shared
             * across all languages.
             */
            val bannerLanguage = StringProperty("key_banner_language", "")

            override fun getPrefName(): String {
                // All four properties are persisted in this one preference file.
                return "buzz_ug_activity_universal_model"
            }

            /**
             * Migration version is 1 and this hook does nothing, so stored values are kept as they
             * are.
             */
            override fun onMigrate(i: Int) {
            }

            override fun getMigrationVersion(): Int {
                return 1
            }
        }
    }

}
