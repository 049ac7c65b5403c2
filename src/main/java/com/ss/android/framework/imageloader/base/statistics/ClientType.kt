package com.ss.android.framework.imageloader.base.statistics

/**
 * The HTTP stack that fetches images: TTNet over OkHttp 3, or TTNet over Cronet.
 */
enum class ClientType {
    TT_OKHTTP3,
    CORNET
}
