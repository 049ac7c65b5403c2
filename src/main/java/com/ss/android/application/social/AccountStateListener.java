package com.ss.android.application.social;

/**
 * Hears when the state of the user's social accounts changes.
 */
public interface AccountStateListener {
}
