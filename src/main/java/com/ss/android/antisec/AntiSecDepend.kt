package com.ss.android.antisec

/** What the host hands the anti-security module when it initializes it. */
interface AntiSecDepend
