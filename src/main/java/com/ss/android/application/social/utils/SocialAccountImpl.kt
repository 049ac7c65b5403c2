package com.ss.android.application.social.utils

import com.ss.android.application.social.account.SocialAccount
import com.ss.android.buzz.login.BuzzLogin
import com.ss.android.buzz.login.client.BuzzLoginClient
import dagger.Lazy

/** The signed-in social account: its login objects are created on first use. */
class SocialAccountImpl(
    private val buzzLogin: Lazy<BuzzLogin>,
    private val buzzLoginClient: Lazy<BuzzLoginClient>
) : SocialAccount
