package com.milevik.android.login.phone.model

/**
 * The user a phone-number sign-in signed in.
 */
class UserInfo(val userId: Long)
