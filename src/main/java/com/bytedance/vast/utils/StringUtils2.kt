package com.bytedance.vast.utils

object StringUtils2 {

    /**
     * Checks if a String is empty ("") or null.
     */
    @JvmStatic
    fun isNullOrEmpty(s: String?): Boolean {
        return if (s == null || s.length.toLong() == 0L) true else false
    }

}
