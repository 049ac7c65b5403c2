package com.ss.android.application.social.account.client.external

/** Sign-in through an outside platform. No member is called in the build yet. */
interface ExternalClient
