package com.ss.android.utils.app

import java.util.Locale

/**
 * The locale the app shows its content in.
 */
class AppLocaleManager private constructor() {

    fun getCurrentLocale(): Locale = Locale.getDefault()

    /** The app's locale as it is now; [language] is its language code, e.g. "en". */
    class AppLocale {
        val language: String = getInstance().getCurrentLocale().language
    }

    companion object {
        private val instance = AppLocaleManager()

        @JvmStatic
        fun getInstance(): AppLocaleManager = instance
    }
}
