package com.ss.android.utils.network

import com.google.gson.JsonElement

/**
 * The server answered, but not with success; errorJson is the whole answer.
 */
class ServerRespException(
    val errorCode: Int,
    message: String? = null,
    val errorJson: JsonElement? = null,
    cause: Throwable? = null
) : Exception(message ?: "server error $errorCode", cause)
