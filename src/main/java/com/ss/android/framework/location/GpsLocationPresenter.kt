/*
 * Drives a location lookup for a LocationView. requestLocation checks for permission or asks for
 * it. updateLocationState then checks whether GPS is on and either starts updates or asks the view
 * to prompt; openLocationSettings comes back through updateLocationState(false).
 * requestLocationUpdates asks GPS first and the network provider 500 ms later, and whichever
 * listener gets the first fix cancels the other, the pending delayed tasks and the timeout.
 * fetchUserLocation then turns a fix into a UserLocation on the IO dispatcher.
 */
package com.ss.android.framework.location

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.bytedance.common.antifraud.functionlality.Gps
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.article.category.CategoryManager
import com.ss.android.application.article.feed.FeedApi
import com.ss.android.application.article.feed.weather.WeatherStatistics
import com.ss.android.article.master.R
import com.ss.android.coremodel.UserLocationResult
import com.ss.android.framework.permission.PermissionCallback
import com.ss.android.framework.statistic.StatisticConfig
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.network.threadpool.ThreadPool
import com.ss.android.network.utils.NetworkUtils
import com.ss.android.uilib.base.ActivityCoroutineContext
import com.ss.android.uilib.base.page.ActivityLauncher
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.utils.ExceptionReporter
import com.ss.android.utils.GsonProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Gps定位和获取用户定位相关逻辑封装
 */
class GpsLocationPresenter(val view: LocationView?,
                           val context: Context,
                           val statistics: EventParamHelper?) {
    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager//定位管理器
    /**
     * Every delayed network start, timeout and re-posted call goes through this handler, so
     * removeCallbacksAndMessages(null) on it cancels all of them at once.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val appStore = AppData.getInstance()

    /**
     * Set only by requestLocation and cleared once a fix arrives or the network provider is
     * disabled. In networkListener.onProviderDisabled it decides between onGpsDisabled and
     * onLocationTimeout.
     */
    private var locating: Boolean = false //是否有定位请求过

    //网络定位，作为gps定位的备用方案
    private val networkListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            // The first fix wins: both listeners are dropped and the pending 500 ms network start
            // and timeout are cancelled, so the view gets one onLocationFound per request.
            removeLocationUpdates()
            mainHandler.removeCallbacksAndMessages(null)
            // Fills the shared location only while it is empty; an existing stored location is
            // never overwritten here.
            if (appStore.location == null) {
                appStore.location = location
            }
            view?.onLocationFound(location)
            locating = false
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {

        }

        override fun onProviderEnabled(provider: String) {

        }

        override fun onProviderDisabled(provider: String) {
            // While GPS is still enabled, the GPS request is left to deliver a fix or time out, so
            // nothing is reported.
            locationManager.removeUpdates(this)
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                return
            }
            mainHandler.removeCallbacksAndMessages(null)
            removeLocationUpdates()
            // locating true means a request from requestLocation is still open, so the view hears
            // that GPS is off; otherwise the outcome is reported as a timeout.
            if (locating) {
                view?.onGpsDisabled()
            } else {
                view?.onLocationTimeout()
            }
            locating = false
        }
    }

    //Gps定位
    private val gpsListener = object : LocationListener {
        @SuppressLint("MissingPermission")
        override fun onLocationChanged(location: Location) {
            // Same handling as networkListener: stop both providers, cancel the pending tasks and
            // report the fix once.
            removeLocationUpdates()
            mainHandler.removeCallbacksAndMessages(null)
            if (appStore.location == null) {
                appStore.location = location
            }
            view?.onLocationFound(location)
            locating = false
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {

        }

        override fun onProviderEnabled(provider: String) {

        }

        override fun onProviderDisabled(provider: String) {

        }
    }

    /**
     * 地理位置请求/更新
     */
    fun requestLocation() {
        locating = true

        if (!Gps.getInstance(context).hasLocationPermission()) {//用户没有授权地理位置权限
            // Widening to Any lets the when test for Fragment as well as Activity. If context is
            // neither, no permission dialog is shown and the view receives no callback.
            val target: Any = context
            val activity = when (target) {
                is Fragment -> target.activity
                is Activity -> target
                else -> null
            }
            WeatherStatistics.reportEnter(statistics?.getParam("view_tab"),
                    statistics?.getParam("category_name"))
            if (activity != null) {
                // On grant the flow continues with updateLocationState(true), so a disabled GPS
                // still leads to a settings prompt; on denial only onPermissionDenied is sent.
                CategoryManager.getInstance(activity).requestLocationPermission(activity, object : PermissionCallback {
                    override fun onGranted() {
                        WeatherStatistics.reportGranted(statistics?.getParam("view_tab"),
                                statistics?.getParam("category_name"))
                        updateLocationState(true)
                    }

                    override fun onDenied(permission: List<String>) {
                        view?.onPermissionDenied()
                    }

                })
            }
        } else { //用户已授权
            updateLocationState(true)
        }
    }

    /**
     * 地理位置请求/更新流程：
     * @param promptSetting 没开启GPS打开时，是否弹“前往定位/取消”对话框，GPS打开的开关的回调流程和GPS关闭的回调流
     * 程不一样。
     */
    fun updateLocationState(promptSetting: Boolean) {
        view?.onLocatingStarted()
        val gps = Gps.getInstance(context)
        // From the permission path promptSetting is true, so the view may prompt. The false passed
        // after the settings screen returns ends in onGpsUnavailable and onLocatingStopped instead
        // of prompting again.
        if (gps.isGpsEnabled()) { //GPS打开
            view?.onGpsReady()
            requestLocationUpdates(false)
        } else if (promptSetting) {
            view?.onGpsPromptNeeded()
        } else {
            view?.onGpsUnavailable()
            view?.onLocatingStopped()
        }
    }

    /**
     * 打开GPS设置界面
     */
    fun openLocationSettings() {
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        // Without an ActivityLauncher no result listener can be registered. The settings screen
        // still opens when context is an Activity, but GPS state is not rechecked on return.
        if (context !is ActivityLauncher) {
            if (!StatisticConfig.isDebug()) {
                ExceptionReporter.report(Exception("context is not instanceof ActivityLauncher!"))
            }
            if (context is Activity) {
                context.startActivityForResult(intent, GPS_REQUEST)
            }
            return
        }

        context.addActivityResultListener(object : ActivityLauncher.ActivityResultListener {
            // The listener removes itself after the first result it receives, whatever the request
            // code, so it never runs twice.
            override fun onActivityResult(launcher: ActivityLauncher, requestCode: Int, resultCode: Int, data: Intent?) {
                if (GPS_REQUEST == requestCode) {
                    updateLocationState(false)
                }
                context.removeActivityResultListener(this)
            }
        })
        (context as Activity).startActivityForResult(intent, GPS_REQUEST)
    }

    /**
     * 关闭位置更新
     * Activity/Fragment 不再活跃时必须调用；定位成功或超时也要调用。
     */
    @SuppressLint("MissingPermission")
    fun removeLocationUpdates() {
        // Leaves mainHandler tasks in place; callers that must also stop the pending network start
        // or timeout clear the handler themselves.
        locationManager.removeUpdates(networkListener)
        locationManager.removeUpdates(gpsListener)
    }

    /**
     * 开启Gps或网络定位
     */
    @SuppressLint("MissingPermission")
    fun requestLocationUpdates(onceOnly: Boolean) {
        // Without permission the call returns silently, with no view callback.
        if (!Gps.getInstance(context).hasLocationPermission()) { //用户没有授权地理位置权限
            return
        }

        // Listener callbacks are bound to the main looper and touch the view, so a call from
        // another thread is posted to the main thread and run again there.
        if (Thread.currentThread() != Looper.getMainLooper().thread) {
            mainHandler.post { requestLocationUpdates(onceOnly) }
            return
        }

        val gps = Gps.getInstance(context)
        val cachedLocation = gps.getLocation()

        // A cached fix from Gps goes straight to the view unless onceOnly forces a fresh request.
        // For example, updateLocationState passes false, so any cached location skips the
        // providers entirely.
        if (cachedLocation == null || onceOnly) {
            try {
                // GPS is preferred. When only the network provider is enabled it is used alone;
                // when neither is enabled nothing is requested, no timeout is scheduled and the
                // view hears nothing further.
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    //首先使用Gps定位
                    locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, gpsListener, Looper.getMainLooper())
                    // The network request and the 10 s timeout start 500 ms after GPS, so without
                    // a fix the timeout fires about 10.5 s after the GPS request.
                    mainHandler.postDelayed({
                        //500毫秒后同时使用网络定位
                        try {
                            locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, networkListener, Looper.getMainLooper())
                            scheduleTimeout()
                        } catch (e: Exception) {
                            ExceptionReporter.report(e)
                            view?.onGpsDisabled()
                        }
                    }, 500)

                } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    //或者直接使用网络定位
                    locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, networkListener, Looper.getMainLooper())
                    scheduleTimeout()
                }
            } catch (e: Exception) {
                // Any failure to register a request is reported and shown to the view as GPS
                // disabled.
                ExceptionReporter.report(e)
                view?.onGpsDisabled()
            }

        } else {
            cachedLocation.let {
                view?.onLocationFound(it)
            }
        }
    }

    /**
     * 定位超时处理
     */
    fun scheduleTimeout() {
        // Fires LOCATION_TIMEOUT ms (10000) after scheduling unless a listener clears mainHandler
        // first. It stops both providers but leaves locating unchanged.
        mainHandler.postDelayed({
            removeLocationUpdates()
            view?.onLocationTimeout()
        }, LOCATION_TIMEOUT.toLong())

    }

    /**
     * 根据地理位置获取对应的用户位置信息
     */
    fun fetchUserLocation(location: Location) {
        // With no network the user gets a toast and the view is told locating stopped, and no
        // request is made.
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) { //当前连接的网络是否可用
            ToastUtils.show(R.string.network_error, 0)
            view?.onLocatingStopped()
            return
        }

        // context must also be a LifecycleOwner or this cast throws. The request runs on the IO
        // dispatcher and the view is updated back on the main dispatcher.
        CoroutineScope(ActivityCoroutineContext.of(context as LifecycleOwner) + ThreadPool.mainDispatcher).launch {
            val userLocation = withContext(ThreadPool.ioDispatcher) {
                // Any network or JSON failure becomes null, so a failure only skips
                // onUserLocationFound.
                try {
                    val rst = FeedApi.getInstance().fetchUserLocation(location.longitude, location.latitude)
                    GsonProvider.getGson().fromJson(rst, UserLocationResult::class.java)
                } catch (e: Exception) {
                    null
                }
            }
            userLocation?.userLocation()?.let { userLocationModel ->
                view?.onUserLocationFound(userLocationModel)
            }
            // Sent after every attempt, with or without a result, to close the onLocatingStarted
            // sent by updateLocationState.
            view?.onLocatingStopped()
        }
    }

    companion object {
        /**
         * In milliseconds: 1000 * 10 = 10000.
         */
        private val LOCATION_TIMEOUT = 1000 * 10 //10秒GPS定位超时
        /**
         * Matched against requestCode in the settings result listener.
         */
        private val GPS_REQUEST = 3321
    }
}
