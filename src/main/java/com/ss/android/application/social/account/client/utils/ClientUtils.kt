package com.ss.android.application.social.account.client.utils

/** Helpers of the sign-in clients. No member is called in the build yet. */
interface ClientUtils
