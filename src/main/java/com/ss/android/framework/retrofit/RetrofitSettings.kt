package com.ss.android.framework.retrofit

import com.ss.android.framework.sharedpref.LiveValueHolder

/** Network-layer settings kept across runs, such as the packages still to be reported. */
class RetrofitSettings private constructor() : LiveValueHolder() {
    override val prefName: String = "retrofit_settings"

    override val migrationVersion: Int = 1

    override fun onMigrate(version: Int) {}

    /** Comma-separated package names found since the last report. */
    @JvmField
    val pendingPackages = StringProperty("pending_packages", "")

    companion object {
        private val instance = RetrofitSettings()

        @JvmStatic
        fun getInstance(): RetrofitSettings = instance
    }
}
