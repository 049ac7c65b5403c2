package com.ss.android.utils

/**
 * Where the app's API requests go: the host and the API version in the path.
 */
interface RequestContext {
    fun baseUrl(): String

    fun apiVersion(): String
}
