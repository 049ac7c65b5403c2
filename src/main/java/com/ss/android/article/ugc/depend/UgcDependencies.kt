/*
 * Declares the services the ugc code takes from its host: an application context, a start time,
 * the upload CDN, settings and coroutine contexts. A single instance is fetched from
 * ComponentRegistry when the companion object is first initialized.
 */
package com.ss.android.article.ugc.depend

import android.content.Context
import com.bytedance.i18n.registry.ComponentRegistry

interface UgcDependencies {

    val context: Context
    val startTime:Long

    fun getUploadCdn(): UgcUploadCDN
    fun getSettings(): UgcSettings
    fun getCoroutineContexts(): UgcCoroutineContexts

    companion object {
        val instance: UgcDependencies = ComponentRegistry.getOrThrow(UgcDependencies::class.java)
    }
}
