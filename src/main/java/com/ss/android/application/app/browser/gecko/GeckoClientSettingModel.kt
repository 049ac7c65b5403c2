package com.ss.android.application.app.browser.gecko

import com.google.gson.reflect.TypeToken
import com.ss.android.framework.sharedpref.LiveValueHolder

/**
 * The settings of the offline web packages (Gecko): whether pages may use them, and the channels
 * (packages) to fetch.
 */
class GeckoClientSettingModel private constructor() : LiveValueHolder() {
    override val prefName: String
        get() = "gecko_client_setting"

    override val migrationVersion: Int
        get() = 0

    override fun onMigrate(version: Int) {
    }

    val mEnable = BooleanProperty("gecko_enable", false)

    val mChannels = ObjectProperty(
        "gecko_channels",
        emptyList<String>(),
        object : TypeTokenProvider<List<String>>() {
            override fun createTypeToken() = object : TypeToken<List<String>>() {}
        }
    )

    companion object {
        private val INSTANCE by lazy { GeckoClientSettingModel() }

        @JvmStatic
        fun getInstance(): GeckoClientSettingModel = INSTANCE
    }
}
