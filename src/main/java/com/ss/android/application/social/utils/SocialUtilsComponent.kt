package com.ss.android.application.social.utils

import com.ss.android.application.social.account.SocialAccount
import com.ss.android.application.social.account.client.base.Client
import com.ss.android.application.social.account.client.email.EmailClient
import com.ss.android.application.social.account.client.external.ExternalClient
import com.ss.android.application.social.account.client.extra.ExtraClient
import com.ss.android.application.social.account.client.utils.ClientUtils
import com.ss.android.application.social.account.config.AccountConfig
import com.ss.android.application.social.account.shared.client.AccountClient
import com.ss.android.application.social.account.shared.utils.SocialUtils
import com.ss.android.framework.page.AbsApplication

/** The social account objects of one app component, handed out together. */
class SocialUtilsComponent(
    val application: AbsApplication,
    val socialAccount: SocialAccount,
    val socialUtils: SocialUtils,
    val accountClient: AccountClient,
    val clientUtils: ClientUtils,
    val client: Client,
    val extraClient: ExtraClient,
    val emailClient: EmailClient,
    val externalClient: ExternalClient,
    val accountConfig: AccountConfig
)
