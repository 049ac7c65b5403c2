package com.ss.android.application.social.account.client.email

/** Sign-in by email. No member is called in the build yet. */
interface EmailClient
