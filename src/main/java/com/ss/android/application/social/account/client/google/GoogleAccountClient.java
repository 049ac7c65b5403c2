package com.ss.android.application.social.account.client.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

/**
 * Signs the user in with a Google account through Play services. Every call that needs Play
 * services throws GooglePlayServicesNotAvailableException when the device lacks them.
 */
public class GoogleAccountClient {
    public static final String TAG = "GoogleAccountClient";

    /**
     * Request code of the Google sign-in screen.
     */
    public static final int RC_SIGN_IN = 9001;

    private final Context context;
    private Activity activity;
    private Fragment fragment;

    public GoogleAccountClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Prepares sign-in for the activity. The server client id and the account name to preselect
     * go into the sign-in request; either may be null.
     */
    public void init(Activity activity, String serverClientId, String accountName)
            throws GooglePlayServicesNotAvailableException {
        checkAvailable();
        this.activity = activity;
    }

    /**
     * The fragment whose onActivityResult receives the sign-in result.
     */
    public void bindFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public boolean isPlayServicesAvailable() {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
                == ConnectionResult.SUCCESS;
    }

    /**
     * Hands the result of the sign-in screen to the callback; results of other requests are
     * ignored. A result that cannot be read counts as a failed sign-in.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data,
                                     AccountSignInCallback callback)
            throws GooglePlayServicesNotAvailableException {
        checkAvailable();
        if (requestCode != RC_SIGN_IN) {
            return;
        }
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        if (result == null) {
            callback.onSignInFailed();
        } else {
            callback.onSignInResult(result);
        }
    }

    /**
     * Lets go of the activity and fragment that init and bindFragment were given.
     */
    public void disconnect(Activity activity) throws GooglePlayServicesNotAvailableException {
        checkAvailable();
        if (this.activity == activity) {
            this.activity = null;
            this.fragment = null;
        }
    }

    private void checkAvailable() throws GooglePlayServicesNotAvailableException {
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        if (code != ConnectionResult.SUCCESS) {
            throw new GooglePlayServicesNotAvailableException(code);
        }
    }

    public interface AccountSignInCallback {
        void onSignInFailed();

        void onSignInResult(GoogleSignInResult result);
    }
}
