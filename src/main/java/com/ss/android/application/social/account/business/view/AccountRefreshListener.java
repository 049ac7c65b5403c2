package com.ss.android.application.social.account.business.view;

import com.ss.android.application.social.account.business.model.LoginResult;

/**
 * Told on the main thread whenever the signed-in account changes or a refresh of it ends; extra is
 * the caller's code on success, or the string resource of the failure text.
 */
public interface AccountRefreshListener {
    void onLoginResult(boolean success, int extra, LoginResult result);
}
