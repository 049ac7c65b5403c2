package com.ss.android.buzz.account

import com.ss.android.application.social.account.AccountService

/**
 * The app's account service. Holds only what the registry needs now.
 */
class AccountServiceImpl : AccountService
