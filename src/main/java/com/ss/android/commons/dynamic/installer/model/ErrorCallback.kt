package com.ss.android.commons.dynamic.installer.model

/**
 * Callback a request holds (weakly) for install errors; no builder sets one yet.
 */
interface ErrorCallback
