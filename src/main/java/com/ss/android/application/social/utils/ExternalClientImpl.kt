package com.ss.android.application.social.utils

import com.ss.android.application.social.account.client.external.ExternalClient

/** The app's ExternalClient, created once per app component. */
class ExternalClientImpl : ExternalClient
