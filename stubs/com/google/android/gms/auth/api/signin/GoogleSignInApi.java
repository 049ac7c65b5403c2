// Stand-in for Google Play services sign-in (not on Maven Central): reads the result that the
// sign-in screen returned. Without Play services nobody is signed in: every result is a failure
// (status 12500, sign-in failed) without an account.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    public static final int SIGN_IN_FAILED = 12500;

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return null;
        }
        return new GoogleSignInResult(null, new Status(SIGN_IN_FAILED));
    }
}
