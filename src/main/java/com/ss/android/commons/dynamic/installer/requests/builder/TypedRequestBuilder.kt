package com.ss.android.commons.dynamic.installer.requests.builder

import com.ss.android.commons.dynamic.installer.requests.InstallRequest

/**
 * Builder of a request for one name: [type] 1 for a feature, 2 for a module.
 */
open class TypedRequestBuilder(private val name: String, private val type: Int) : BaseRequestBuilder() {

    override fun configure(request: InstallRequest) {
        request.featureName = name
        request.requestType = type
    }
}
