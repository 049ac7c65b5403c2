package com.ss.android.commons.dynamic.installer.ops.utils

import android.app.Activity

object DynamicLog {
    /**
     * True when the confirmation screen answered RESULT_OK.
     */
    fun isResultOk(resultCode: Int): Boolean = resultCode == Activity.RESULT_OK
}
