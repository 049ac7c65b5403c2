package com.ss.android.application.social.account.client.base

/** A sign-in client of the social account module. No member is called in the build yet. */
interface Client
