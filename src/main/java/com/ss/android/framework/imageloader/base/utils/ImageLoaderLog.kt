/*
 * Sends image loader logs to Logger with tags of the form ImageLoader:class:method, for example
 * ImageLoader:ImageDebugInfo:printReuseTrace. logException also hands the throwable to
 * ImageLoaderBase.exceptionListener when one is set.
 */
package com.ss.android.framework.imageloader.base.utils

import android.annotation.SuppressLint
import com.bytedance.common.utility.Logger
import com.ss.android.framework.imageloader.base.ImageLoaderBase

object ImageLoaderLog{
    /**
     * Returns the object itself, for callers that expect an instance accessor.
     */
    val instance: ImageLoaderLog
        get() = this

    private fun buildTag(cls: String,method:String) = "ImageLoader:"+cls+":"+method
    @SuppressLint("WrongConstant", "RestrictedApi")
    fun logInfo(className:String,methodName:String,msg: String, e: Throwable? = null) {
        Logger.i(buildTag(className,methodName), msg, e)
    }
    @SuppressLint("WrongConstant", "RestrictedApi")
    fun logDebug(className:String,methodName:String,msg: String, e: Throwable? = null) {
        Logger.d(buildTag(className,methodName), msg, e)
    }

    @SuppressLint("WrongConstant", "RestrictedApi")
    fun logError(className: String, methodName: String, msg: String, e: Throwable? = null) {
        // Without a throwable, the two-argument Logger.e is called instead of passing null.
        if (e != null) {
            Logger.e(buildTag(className,methodName), msg, e)
        } else {
            Logger.e(buildTag(className,methodName), msg)
        }
    }
    @SuppressLint("WrongConstant", "RestrictedApi")
    fun setLogLevel(level: Int) = Logger.setLogLevel(level)

    fun logException(e: Throwable) {
        // Logged with an empty message under the tag ImageLoader:ImageLoader:safeLogException.
        logError("ImageLoader","safeLogException","",e)
        ImageLoaderBase.exceptionListener?.onException(e)
    }
}
