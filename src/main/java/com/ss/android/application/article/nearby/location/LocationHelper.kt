/*
 * Resolves the device location and turns it into longitude/latitude request parameters.
 * getLocation prefers AppData's stored location and falls back to the Gps instance, returning null
 * if neither has one. getLocationParams returns the debug coordinates when both are set, otherwise
 * the resolved location, otherwise an empty map.
 */
package com.ss.android.application.article.nearby.location

import android.location.Location
import android.text.TextUtils
import com.bytedance.common.antifraud.functionlality.Gps
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.article.pagenewark.AppConfig
import com.ss.android.framework.setting.DebugSettings

object LocationHelper {

    fun getLocation(): Location? {
        var location =AppData.getInstance().location
        if (location == null) {
            location = Gps.getInstance(BaseApplication.getInst()).location
        }
        return location
    }

    fun getLocationParams(): Map<String, Any> {
        // Debug builds may override the coordinates from the debug settings
        if (AppConfig.isDebug) {
            var longitude = DebugSettings.getInstance().mModel.mLongitude
            if (!TextUtils.isEmpty(longitude.value)) {
                var latitude = DebugSettings.getInstance().mModel.mLatitude
                if (!TextUtils.isEmpty(latitude.value)) {
                    // Both values must parse as doubles. A non-numeric debug value throws
                    // NumberFormatException here.
                    return mapOf("longitude" to longitude.value.toDouble(), "latitude" to latitude.value.toDouble())
                }
            }
        }

        val location = getLocation()

        if (location != null) {
            return mapOf("longitude" to location.longitude, "latitude" to location.latitude)
        }
        // With no location, callers receive no coordinate keys at all.
        return emptyMap()
    }



}
