package com.ss.android.buzz.block

import android.content.Context
import com.ss.android.framework.config.ApiConstants
import com.ss.android.network.NetworkClient
import com.ss.android.utils.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

/**
 * Blocks and unblocks users on the app's server, through the app's HTTP client; the app component
 * makes one for each screen it injects.
 */
class BlockManager(private val networkClient: NetworkClient, private val logger: Logger) : BlockService {

    /**
     * POSTs the user id and the action to the block path, off the main thread. A "success" answer
     * is a successful result, any other answer a failed one; null when no answer came or the server
     * refused the request (an HTTP error).
     */
    override suspend fun blockUser(context: Context, userId: Long, isBlock: Boolean): BlockResult? =
        withContext(Dispatchers.IO) {
            val form = mapOf("user_id" to userId.toString(), "action" to if (isBlock) "block" else "unblock")
            try {
                BlockResult(isSuccessAnswer(networkClient.post(ApiConstants.toAbsoluteUrl(BLOCK_PATH), form)))
            } catch (e: IOException) {
                null
            }
        }

    private fun isSuccessAnswer(text: String): Boolean =
        try {
            JSONObject(text).optString("message") == "success"
        } catch (e: JSONException) {
            false
        }

    companion object {
        const val BLOCK_PATH = "/api/" + ApiConstants.apiVersion + "/user/block/"
    }
}
