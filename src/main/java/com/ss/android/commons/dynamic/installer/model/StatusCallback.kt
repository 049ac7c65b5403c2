package com.ss.android.commons.dynamic.installer.model

/**
 * Callback a request holds (weakly) for install status; no builder sets one yet.
 */
interface StatusCallback
