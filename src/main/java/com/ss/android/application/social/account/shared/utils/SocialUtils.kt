package com.ss.android.application.social.account.shared.utils

/** Account helpers shared by the sign-in screens. No member is called in the build yet. */
interface SocialUtils
