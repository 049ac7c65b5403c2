package com.ss.android.application.ugc

import com.ss.android.framework.preference.LiveValueHolder

/**
 * Access to the stored state of the UGC model resources.
 */
class ModelUtils private constructor() {

    private val veModelSettings = VeModelSettings()

    fun getVeModelSettings(): VeModelSettings = veModelSettings

    /**
     * The version of the VE model resources last downloaded completely; null before the first one.
     */
    class VeModelSettings : LiveValueHolder() {
        override fun getPrefName(): String = "ugc_ve_model"

        override fun getMigrationVersion(): Int = 0

        override fun onMigrate(oldVersion: Int) {}

        private val veModelVersion = StringProperty("ve_model_version", null)

        fun getVeModelVersion(): String? = veModelVersion.value

        fun setVeModelVersion(version: String) {
            veModelVersion.value = version
        }
    }

    companion object {
        private val INSTANCE = ModelUtils()

        @JvmStatic
        fun getInstance(): ModelUtils = INSTANCE
    }
}
