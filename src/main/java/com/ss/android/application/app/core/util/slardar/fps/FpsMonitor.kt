/*
 * Measures frame rate for one screen type through FpsTracer and reports an average to a callback.
 * start() begins tracing unless the last report was under 15 seconds ago. onFpsUpdated sums
 * per-frame values while tracing runs. reportFps() stops the tracer, averages the values, sends
 * the result and clears the counters, so start and reportFps are meant to alternate.
 */
package com.ss.android.application.app.core.util.slardar.fps

import android.content.Context
import com.bytedance.article.common.monitor.FpsTracer
import com.ss.android.utils.ExceptionReporter

class FpsMonitor(private val context: Context,
                 private val type: String) : FpsTracer.FpsCallback {

    /**
     * Guards reportFps, so a report only happens after a successful start() call.
     */
    private var isRunning = false
    private var frameRateMonitor: FpsTracer? = null
    private var frameCount: Short = 0
    private var frameTimeSum: Double = 0.toDouble()
    /**
     * Starts at 0, so the first start() is never throttled.
     */
    private var lastReportTime: Long = 0

    fun setCallback(callback: FpsEventCallback) {
        this.callback = callback
    }

    private var callback: FpsEventCallback? = null

    fun start() {
        // fps统计以上报间隔15s为限制条件
        if ((System.currentTimeMillis() - lastReportTime) < 15000) {
            return
        }

        isRunning = true
        // The tracer is created once and reused on later starts.
        if (frameRateMonitor == null) {
            frameRateMonitor = FpsTracer(this.context, this.type)
            frameRateMonitor?.setFpsCallback(this)
        }

        try {
            frameRateMonitor?.start()
        } catch (e: Exception) {
            ExceptionReporter.report(e)
        }

    }

    fun reportFps() {
        if (isRunning) {
            isRunning = false
            frameRateMonitor?.stop()
            lastReportTime = System.currentTimeMillis()
            // With a sum of 600.0 over 10 updates, the reported value is 60.0. With no updates,
            // the sum is 0.0 and is sent as is.
            var fps = frameTimeSum
            if (frameCount > 0) {
                fps /= frameCount.toDouble()
            }
            callback?.onFpsEventSend(fps)
            frameCount = 0
            frameTimeSum = 0.0
        }
    }

    override fun onFpsUpdated(mils: Double) {
        frameCount++
        frameTimeSum += mils
    }


    interface FpsEventCallback {
        fun onFpsEventSend(fps: Double)

    }

    companion object
}
