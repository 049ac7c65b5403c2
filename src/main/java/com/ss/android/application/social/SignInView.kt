package com.ss.android.application.social

/**
 * Use this interface as a way to communicate with sign-in views.
 */
interface SignInView {

    /**
     * Whether the view is still active/visible.
     */
    val isActive: Boolean

    /**
     * Dismiss the sign-in view.
     */
    fun dismiss()

    /**
     * Hide the minor platform views, which are shown as small clickable icons.
     */
    fun hideMinorPlatforms()

    /**
     * Check whether login is enabled.
     */
    val isLoginEnabled: Boolean
}
