/*
 * Supplies the RequestContext for the app's API, built from the host and version constants in
 * ApiConstants; each call returns a new instance.
 */
package com.ss.android.framework.module

import com.ss.android.framework.api.ApiConstants
import com.ss.android.utils.RequestContext

object CommonConstantsModule {
    /**
     * The request context of the app's own API.
     */
    @JvmStatic
    fun provideRequestContext(): RequestContext = object : RequestContext {
        override fun baseUrl(): String = ApiConstants.API_HOST

        override fun apiVersion(): String = ApiConstants.API_VERSION
    }
}
