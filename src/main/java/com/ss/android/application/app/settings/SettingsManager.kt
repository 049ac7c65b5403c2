package com.ss.android.application.app.settings

import com.ss.android.application.app.core.AppSettings
import java.util.concurrent.atomic.AtomicReference

/**
 * The settings the server hands the app that the location prompt reads: the prompt itself, none
 * until the settings bring one.
 */
object SettingsManager {
    @JvmField
    val locationPrompt: AtomicReference<AppSettings.LocationPrompt?> = AtomicReference(null)
}
