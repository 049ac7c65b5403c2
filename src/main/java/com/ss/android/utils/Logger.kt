package com.ss.android.utils

/** The request-scoped logger that the app component provides and screens pass along. */
interface Logger
