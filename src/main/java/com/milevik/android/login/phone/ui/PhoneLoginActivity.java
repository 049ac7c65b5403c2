/*
 * Runs the sign-in as callbacks between two fragments and the account service. The number
 * fragment's submit starts a code request on a worker thread, and its result comes back on the
 * main thread. The first success swaps in the code fragment; a resend only updates that fragment.
 * Submitting the code calls SpipeData.login, and this activity hears the outcome as its account
 * listener. The phoneFragment and verifyFragment fields must point at the live fragments, because
 * every step after a callback acts on them.
 */
package com.milevik.android.login.phone.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.milevik.android.login.phone.model.PhoneNumber;
import com.milevik.android.login.phone.model.UserInfo;
import com.milevik.android.login.phone.model.VerifyTypeResolver;
import com.ss.android.application.app.core.SpipeData;
import com.ss.android.application.social.account.business.model.LoginResult;
import com.ss.android.application.social.account.business.view.AccountRefreshListener;
import com.ss.android.article.master.R;
import com.ss.android.article.pagenewark.business.LoginRouter;
import com.ss.android.framework.config.ApiConstants;
import com.ss.android.framework.retrofit.RetrofitClient;
import com.ss.android.framework.statistic.params.EventParamHelper;
import com.ss.android.network.api.AbsApiThread;
import com.ss.android.network.threadpool.ThreadPoolHelper;

import org.json.JSONObject;

import okhttp3.HttpUrl;

/**
 * The phone sign-in screen: the number (InputPhoneNumberFragment), a verification code sent to it
 * (the code request), the code (InputVerifyCodeFragment), then the "mobile" sign-in through
 * SpipeData. A new account goes on to LoginRouter.showPhoneLogin to complete its profile.
 */
public class PhoneLoginActivity extends AppCompatActivity implements
        InputPhoneNumberFragment.HostCallback, InputVerifyCodeFragment.VerifyCodeCallback,
        AccountRefreshListener {
    static final String SEND_CODE_PATH = "/passport/mobile/send_code/";
    static final String PHONE_PLATFORM = "mobile";
    /**
     * The countdown length in milliseconds (60000, one minute) handed to the code fragment.
     */
    private static final int COUNT_DOWN_DURATION = 60 * 1000;
    private static final String PHONE_FRAGMENT_TAG = "phone_number";
    private static final String VERIFY_FRAGMENT_TAG = "verify_code";

    /**
     * Event parameters for the login report, filled from the intent extras in onCreate and passed
     * to SpipeData.login.
     */
    private final EventParamHelper eventParamHelper =
            new EventParamHelper(PhoneLoginActivity.class.getName());
    private InputPhoneNumberFragment phoneFragment;
    private InputVerifyCodeFragment verifyFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copies every intent extra into the event parameters, so the login event carries what the
        // caller passed.
        if (getIntent().getExtras() != null) {
            for (String key : getIntent().getExtras().keySet()) {
                eventParamHelper.put(key, getIntent().getExtras().get(key));
            }
        }
        // On a first launch, commitNow attaches the number fragment before any callback can
        // arrive. On recreation, the fragment manager restores the fragments, so both fields are
        // looked up again by tag. verifyFragment stays null if the code screen was never shown.
        if (savedInstanceState == null) {
            phoneFragment = new InputPhoneNumberFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, phoneFragment, PHONE_FRAGMENT_TAG).commitNow();
        } else {
            phoneFragment = (InputPhoneNumberFragment) getSupportFragmentManager()
                    .findFragmentByTag(PHONE_FRAGMENT_TAG);
            verifyFragment = (InputVerifyCodeFragment) getSupportFragmentManager()
                    .findFragmentByTag(VERIFY_FRAGMENT_TAG);
        }
        // Paired with the removal in onDestroy, so login results are only delivered while this
        // activity exists.
        SpipeData.getInstance().addAccountListener(this);
    }

    @Override
    protected void onDestroy() {
        SpipeData.getInstance().removeAccountListener(this);
        super.onDestroy();
    }

    @Override
    public String[] getCountryCodes() {
        return getResources().getStringArray(R.array.phone_login_country_codes);
    }

    @Override
    public String[] getCountryNames() {
        return getResources().getStringArray(R.array.phone_login_country_names);
    }

    @Override
    public String getPhoneNumberText() {
        return getIntent().getStringExtra("phone_number");
    }

    @Override
    public String getDefaultCountryCode() {
        // The first entry of the country code array.
        return getCountryCodes()[0];
    }

    @Override
    public void onPhoneNumberSubmit(PhoneNumber phoneNumber) {
        // Input stays off while the request runs, so a second submit can't start another request.
        // onCodeRequested turns it back on if the request fails.
        phoneFragment.setInputEnabled(false);
        // Uses the first, preferred verify type, SMS (1).
        requestCode(phoneNumber, VerifyTypeResolver.getVerifyTypes(phoneNumber)[0], true);
    }

    @Override
    public void onResendRequested(PhoneNumber phoneNumber, int verifyType) {
        requestCode(phoneNumber, verifyType, false);
    }

    /**
     * Asks the server to send a code to phoneNumber (type 1 SMS, 2 a call); once sent, the code
     * screen shows (the first time) or restarts its countdown.
     */
    private void requestCode(final PhoneNumber phoneNumber, final int verifyType,
                             final boolean first) {
        // Builds the send-code URL with the full "+code+number" as mobile and the verify type as
        // type.
        final String url = HttpUrl.get(ApiConstants.toAbsoluteUrl(SEND_CODE_PATH)).newBuilder()
                .addQueryParameter("mobile", phoneNumber.getFullNumber())
                .addQueryParameter("type", String.valueOf(verifyType))
                .build().toString();
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                boolean sent;
                try {
                    // Any failure, whether network, JSON or a non-success reply, counts as not
                    // sent.
                    sent = AbsApiThread.isApiSuccess(
                            new JSONObject(RetrofitClient.getInstance().get(url)));
                } catch (Throwable t) {
                    sent = false;
                }
                final boolean success = sent;
                // The fragment and Toast calls in onCodeRequested must run on the main thread, so
                // the result is posted there.
                ThreadPoolHelper.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        onCodeRequested(phoneNumber, verifyType, first, success);
                    }
                });
            }
        });
    }

    private void onCodeRequested(PhoneNumber phoneNumber, int verifyType, boolean first,
                                 boolean success) {
        // The activity may have finished while the request ran on the worker thread.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (!success) {
            Toast.makeText(this, R.string.phone_login_send_code_failed, Toast.LENGTH_SHORT).show();
            // Only a first request turned off the number input, so only a first request turns it
            // back on.
            if (first) {
                phoneFragment.setInputEnabled(true);
            }
            return;
        }
        if (first) {
            verifyFragment = InputVerifyCodeFragment.newInstance(phoneNumber, verifyType,
                    COUNT_DOWN_DURATION);
            // State may already be saved when the async result arrives, hence
            // commitAllowingStateLoss. The back stack entry lets Back return to the number screen.
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, verifyFragment, VERIFY_FRAGMENT_TAG)
                    .addToBackStack(null).commitAllowingStateLoss();
        } else if (verifyFragment != null) {
            // A resend restarts the countdown for the new verify type.
            verifyFragment.updateVerifyTarget(phoneNumber, verifyType);
        }
    }

    @Override
    public void onVerifyCodeSubmitted(PhoneNumber phoneNumber, int verifyType, String verifyCode) {
        verifyFragment.setInputEnabled(false);
        // Signs in on the "mobile" platform with the full number and the code, passing the code's
        // length as well.
        SpipeData.getInstance().login(this, eventParamHelper, PHONE_PLATFORM, null, null,
                phoneNumber.getFullNumber(), verifyCode, null, verifyCode.length(), null);
    }

    @Override
    public void onLoginResult(boolean success, int extra, LoginResult result) {
        // Results are ignored unless the code screen is the fragment showing now. This drops
        // results that arrive after Back returned to the number screen.
        Fragment shown = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (shown != verifyFragment || verifyFragment == null) {
            return;
        }
        if (success && SpipeData.getInstance().isLoggedIn()) {
            // The extra flag marks a new account, which goes on to profile completion before the
            // activity finishes with RESULT_OK.
            if (result != null && result.extraFlag) {
                new LoginRouter().showPhoneLogin(this, new UserInfo(result.userId));
            }
            setResult(Activity.RESULT_OK);
            finish();
        } else if (!success) {
            // A failed login turns input back on so the user can enter the code again.
            verifyFragment.setInputEnabled(true);
            verifyFragment.showError();
        }
    }
}
