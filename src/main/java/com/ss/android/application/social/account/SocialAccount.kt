package com.ss.android.application.social.account

/** The signed-in social account, as the app component hands it to SocialUtilsComponent. No member is called in the build yet. */
interface SocialAccount
