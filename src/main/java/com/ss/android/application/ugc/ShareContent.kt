package com.ss.android.application.ugc

import android.content.Context
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.article.pagenewark.AppConfig
import com.ss.android.article.ugc.depend.UgcCoroutineContexts
import com.ss.android.article.ugc.depend.UgcDependencies
import com.ss.android.article.ugc.depend.UgcSettings
import com.ss.android.article.ugc.depend.UgcUploadCDN
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

/**
 * What the app lends the UGC module: the application context, the time the module was first
 * reached, its settings and coroutine contexts.
 */
class ShareContent : UgcDependencies {
    override val context: Context
        get() = BaseApplication.getAppContext()

    override val startTime: Long = System.currentTimeMillis()

    private val uploadCdn = object : UgcUploadCDN {}

    private val settings = object : UgcSettings {
        /** Editing comes with the UGC tools, a dynamic feature in the Buzz flavour only. */
        override fun isEditEnabled(): Boolean = AppConfig.UGC_DYNAMIC_ENABLED

        override fun getMaxImageCount(): Int = MAX_IMAGE_COUNT

        override fun isDraftEnabled(): Boolean = AppConfig.UGC_DYNAMIC_ENABLED
    }

    private val coroutineContexts = object : UgcCoroutineContexts {
        override val mainContext: CoroutineContext
            get() = Dispatchers.Main

        override val ioContext: CoroutineContext
            get() = Dispatchers.IO
    }

    override fun getUploadCdn(): UgcUploadCDN = uploadCdn

    override fun getSettings(): UgcSettings = settings

    override fun getCoroutineContexts(): UgcCoroutineContexts = coroutineContexts

    companion object {
        private const val MAX_IMAGE_COUNT = 9
    }
}
