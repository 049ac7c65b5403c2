package com.ss.android.lockscreen.wrapper

import com.ss.lockscreen.api.LockScreenService

/**
 * The app's lock-screen service. Plain stand-in: the lock-screen SDK is not part of this build.
 */
class LockScreenServiceImpl : LockScreenService
