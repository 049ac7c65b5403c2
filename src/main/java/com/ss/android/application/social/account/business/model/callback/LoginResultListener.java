package com.ss.android.application.social.account.business.model.callback;

import com.ss.android.application.social.account.business.model.LoginResult;

/**
 * The outcome of a login, bind or account refresh; action is the change id the request was made
 * for.
 */
public interface LoginResultListener {
    void onLoginSuccess(LoginResult result, int extra, int action);

    void onLoginError(int errCode, int action);
}
