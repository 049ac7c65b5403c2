package com.ss.android.application.social.utils

import com.ss.android.application.social.account.shared.client.AccountClient

/** The app's AccountClient, created once per app component. */
class AccountClientImpl : AccountClient
