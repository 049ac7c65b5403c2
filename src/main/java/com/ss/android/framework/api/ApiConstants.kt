package com.ss.android.framework.api

/**
 * Where the app's API is served.
 */
object ApiConstants {
    const val API_HOST = "https://api.example"

    const val API_VERSION = "v1"
}
