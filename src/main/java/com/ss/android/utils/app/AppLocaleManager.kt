package com.ss.android.utils.app

import java.util.Locale

/**
 * The locale the app shows its content in.
 */
class AppLocaleManager private constructor() {

    fun getCurrentLocale(): Locale = Locale.getDefault()

    companion object {
        private val instance = AppLocaleManager()

        @JvmStatic
        fun getInstance(): AppLocaleManager = instance
    }
}
