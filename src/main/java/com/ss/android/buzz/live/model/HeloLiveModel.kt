/*
 * Keeps live-streaming state in the helo_live preference file as typed properties. These cover the
 * anchor check period, the guide and entry flags, the canStartLive flag written by
 * HeloLiveManager, and a LiveConfig stored as an object. The entered-live-assistant flag is
 * mirrored into a LiveData, and changes to that LiveData are written back to storage.
 */
package com.ss.android.buzz.live.model

import android.annotation.SuppressLint
import android.os.Looper
import androidx.lifecycle.Observer
import androidx.lifecycle.MutableLiveData
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.ss.android.application.ugc.UgcExecutors
import com.ss.android.framework.preference.LiveValueHolder

@SuppressLint("CI_StaticFieldLeak")
object HeloLiveModel : LiveValueHolder() {

    override fun getPrefName(): String {
        return "helo_live"
    }

    override fun getMigrationVersion(): Int {
        return 0
    }

    override fun onMigrate(oldVersion: Int) {

    }

    /**
     * The default of 2 * 60 * 1000 = 120000 ms matches the fallback used by
     * HeloLiveManager.updateCheckPeriod.
     */
    val checkAnchorInfoPeriod = LongProperty("check_anchor_info_period", 2 * 60 * 1000L)
    private val enteredLiveAssistant = BooleanProperty("entered_live_assistant", false)
    val showedEntryGuide = BooleanProperty("showed_entry_guide", false)
    val enteredStartLive = BooleanProperty("entered_start_live", false)

    val canStartLive = BooleanProperty("can_start_live", false)
    val showDebugInfo = BooleanProperty("show_debug_info", false)

    private val enteredLiveAssistantData = MutableLiveData<Boolean>()

    /**
     * The TypeTokenProvider supplies the full TypeToken for LiveConfig; an empty LiveConfig is the
     * default.
     */
    val liveConfig = ObjectProperty("live_config", LiveConfig(), object : TypeTokenProvider<LiveConfig>() {
        override fun getTypeToken(): TypeToken<LiveConfig> = object : TypeToken<LiveConfig>() {}
    })

    /**
     * Every field is nullable and defaults to null, so keys missing from the stored JSON leave
     * them null.
     */
    class LiveConfig(
        @SerializedName(value = "enable_live_preview")
        val enableLivePreview: Boolean? = null,
        @SerializedName(value = "campaign_url")
        val campaignUrl: String? = null,
        @SerializedName(value = "wallet_info_view_url")
        val walletInfoViewUrl: String? = null
    )

    // Seeds the live data from the stored flag and writes changes back, on the main thread
    init {
        when {
            // LiveData.setValue must run on the main thread, so a call from another thread defers
            // the same setup to the main executor; until that runs, enteredLiveAssistantData holds
            // no value.
            Looper.myLooper() == Looper.getMainLooper() -> {
                enteredLiveAssistantData.value = enteredLiveAssistant.value
                enteredLiveAssistantData.observeForever(Observer<Boolean> {
                    // The comparison skips redundant writes, including the echo of the initial
                    // seed; a null value stores the property's default.
                    if (it != enteredLiveAssistant.value) {
                        enteredLiveAssistant.value = it ?: enteredLiveAssistant.defaultValue
                    }
                })
            }
            else -> UgcExecutors.provider().mainExecutor().execute {
                enteredLiveAssistantData.value = enteredLiveAssistant.value
                enteredLiveAssistantData.observeForever(Observer<Boolean> {
                    if (it != enteredLiveAssistant.value) {
                        enteredLiveAssistant.value = it ?: enteredLiveAssistant.defaultValue
                    }
                })
            }
        }
    }
}
