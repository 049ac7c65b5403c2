package com.ss.android.utils

/**
 * Helpers the app lends to its modules through the registry. No member is called in the build yet.
 */
interface UtilsService
