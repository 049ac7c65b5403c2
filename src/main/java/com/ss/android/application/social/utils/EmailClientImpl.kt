package com.ss.android.application.social.utils

import com.ss.android.application.social.account.client.email.EmailClient

/** The app's EmailClient, created once per app component. */
class EmailClientImpl : EmailClient
