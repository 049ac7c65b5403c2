package com.ss.android.application.ugc

/**
 * Local UGC configuration. The resource version is the VE model version stored after the last
 * complete download.
 */
class UgcConfigManager private constructor() {

    val config: UgcConfig
        get() = UgcConfig(ResourceConfig(ModelUtils.getInstance().getVeModelSettings().getVeModelVersion()))

    class UgcConfig(val resourceConfig: ResourceConfig)

    class ResourceConfig(val version: String?)

    companion object {
        val instance = UgcConfigManager()
    }
}
