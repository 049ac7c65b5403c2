package com.ss.android.application.social.account.client.email.view;

/**
 * The e-mail sign-in dialog. Only its bind callback is in the build now.
 */
public class EmailDialog {
    /** Told whether binding the e-mail to the account worked; errCode is 0 on success. */
    public interface EmailBindCallback {
        void onBindResult(boolean success, int errCode);
    }
}
