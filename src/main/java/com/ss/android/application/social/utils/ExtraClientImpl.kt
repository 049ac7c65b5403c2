package com.ss.android.application.social.utils

import com.ss.android.application.social.account.client.extra.ExtraClient

/** The app's ExtraClient, created once per app component. */
class ExtraClientImpl : ExtraClient
