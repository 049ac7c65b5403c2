package com.ss.android.application.social.account

/**
 * The signed-in account as the modules reach it through the registry. No member is called in the
 * build yet.
 */
interface AccountService
