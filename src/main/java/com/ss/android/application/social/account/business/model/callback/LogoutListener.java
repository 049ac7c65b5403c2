package com.ss.android.application.social.account.business.model.callback;

/**
 * The outcome of a logout.
 */
public interface LogoutListener {
    void onLogoutSuccess();

    void onLogoutError(int errorCode, String errorMsg);
}
