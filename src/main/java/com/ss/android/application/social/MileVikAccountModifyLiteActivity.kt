package com.ss.android.application.social

/**
 * The account screen as opened right after a phone sign-in ("enter_from" says so): the same
 * screen, for completing the new account's name.
 */
class MileVikAccountModifyLiteActivity : MileVikAccountModifyActivity()
