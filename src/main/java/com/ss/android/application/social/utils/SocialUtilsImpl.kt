package com.ss.android.application.social.utils

import com.ss.android.application.social.account.shared.utils.SocialUtils

/** The app's SocialUtils, created once per app component. */
class SocialUtilsImpl : SocialUtils
