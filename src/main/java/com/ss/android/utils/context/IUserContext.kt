package com.ss.android.utils.context

/**
 * A part of the app that follows the user's session: told (off the main thread) to initialise,
 * and when the user logs in or out and the app goes to the background or foreground.
 */
interface IUserContext {
    fun getPriority(): Priority

    fun onInitAsync()

    fun onLoginAsync(userId: Long)

    fun onLogoutAsync()

    fun onEnterBackground(leavePage: String)

    fun onEnterForeground(enterPage: String)

    /** Higher values are told first. */
    enum class Priority(val value: Int) {
        LOW(0),
        NORMAL(50),
        HIGH(100),
        PROXY(1000)
    }
}
