package com.ss.android.application.social.account.shared.client

/** The account client shared by the sign-in screens. No member is called in the build yet. */
interface AccountClient
