package com.ss.android.application.social.account.config

/** The social account module's settings. No member is called in the build yet. */
interface AccountConfig
