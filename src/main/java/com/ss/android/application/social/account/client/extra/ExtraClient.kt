package com.ss.android.application.social.account.client.extra

/** The extra sign-in client of the social account module. No member is called in the build yet. */
interface ExtraClient
