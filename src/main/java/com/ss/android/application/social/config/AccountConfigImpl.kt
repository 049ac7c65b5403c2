package com.ss.android.application.social.config

import com.ss.android.application.social.account.config.AccountConfig

/** The app's AccountConfig, created once per app component. */
class AccountConfigImpl : AccountConfig
