package com.ss.android.application.app.block.detail

import android.app.Activity
import android.widget.Toast
import com.ss.android.article.master.R
import com.ss.android.buzz.block.BlockResult

/**
 * Tells the user how a block or unblock request ended.
 */
object BlockDetailHelper {
    /**
     * A missing result counts as a failure.
     */
    @JvmStatic
    fun showBlockResult(activity: Activity, result: BlockResult?, userName: String, isBlock: Boolean) {
        val textRes = when {
            result?.isSuccess() != true -> if (isBlock) R.string.block_user_failed else R.string.unblock_user_failed
            isBlock -> R.string.block_user_done
            else -> R.string.unblock_user_done
        }
        Toast.makeText(activity, activity.getString(textRes, userName), Toast.LENGTH_SHORT).show()
    }
}
