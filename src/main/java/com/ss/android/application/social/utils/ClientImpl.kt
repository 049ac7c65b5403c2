package com.ss.android.application.social.utils

import com.ss.android.application.social.account.client.base.Client

/** The app's Client, created once per app component. */
class ClientImpl : Client
