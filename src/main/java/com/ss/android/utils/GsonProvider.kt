package com.ss.android.utils

import com.google.gson.Gson

/** One Gson for the whole app. */
object GsonProvider {
    private val gson: Gson = Gson()

    @JvmStatic
    fun getDefaultGson(): Gson = gson

    @JvmStatic
    fun getGson(): Gson = gson

    @JvmStatic
    fun get(): Gson = gson
}
