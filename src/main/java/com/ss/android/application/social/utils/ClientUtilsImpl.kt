package com.ss.android.application.social.utils

import com.ss.android.application.social.account.client.utils.ClientUtils

/** The app's ClientUtils, created once per app component. */
class ClientUtilsImpl : ClientUtils
