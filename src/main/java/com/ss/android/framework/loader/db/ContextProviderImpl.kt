package com.ss.android.framework.loader.db

import android.content.Context
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.framework.imageloader.base.db.ContextProvider

/**
 * Hands the image loader's crop database the application context.
 */
class ContextProviderImpl : ContextProvider {
    override val context: Context
        get() = BaseApplication.getAppContext()
}
