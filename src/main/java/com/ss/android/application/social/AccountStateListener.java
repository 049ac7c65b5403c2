package com.ss.android.application.social;

/**
 * A listener SpipeData keeps for changes of the bound social accounts. Holds no callbacks yet: no
 * code in the build tells it anything.
 */
public interface AccountStateListener {
}
