/*
 * Callbacks that GpsLocationPresenter sends to its view while locating. onPermissionDenied,
 * onGpsDisabled and onLocationTimeout have no default body and must be implemented; the rest
 * default to doing nothing.
 */
package com.ss.android.framework.location

import android.location.Location
import com.ss.android.coremodel.UserLocation

/**
 * gps定位过程中需要View去做的响应来源
 */
interface LocationView {
    // Activity/Fragment 不再活跃时必须调用GpsLocationPresenter.removeLocationUpdates(); 定义和调用解耦
    fun onPermissionDenied(): Unit
    fun onGpsDisabled()
    fun onLocationTimeout()
    /**
     * Receives either a fresh provider fix or the cached location from Gps.
     */
    fun onLocationFound(location: Location) {}
    fun onUserLocationFound(userLocation: UserLocation) {}
    fun onLocatingStarted() {} //表明定位流程正式开始
    fun onLocatingStopped() {} //表明定位流程结束
    fun onGpsPromptNeeded() {}
    fun onGpsReady() {}
    fun onGpsUnavailable() {}
}
