package com.ss.android.application.app.nativeprofile.event

/** Posted when the user signed in from a profile page's sign-in button. */
class SignInEvent
