/*
 * Builds passport requests from parameter maps, runs them through requestAccount or logout, and
 * turns each JSON reply into a LoginResult or an error code for the caller's listener. The public
 * sign-in, bind, refresh and rename methods only assemble parameters; requestAccount builds the
 * url on the calling thread, then fetches and parses on the pool. Replies go through
 * parseLoginResult or parseErrorCode. The platform-sign-in login overload and authorize start
 * screens or SDK flows instead of sending requests. The Platform objects returned by findPlatform
 * are the state shared across calls: logoutPlatform clears their tokens, and parseLoginResult
 * hands them out as currentPlatform.
 */
package com.ss.android.application.social.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.milevik.android.login.phone.ui.PhoneLoginActivity;
import com.ss.android.application.app.core.SpipeData;
import com.ss.android.application.social.Callback;
import com.ss.android.application.social.TwitterAuthManager;
import com.ss.android.application.social.account.client.google.GoogleAccountClient;
import com.ss.android.article.master.R;
import com.ss.android.buzz.ActivityUtils;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import com.ss.android.application.social.MileVikAccountModifyActivity;
import com.ss.android.application.social.MileVikAccountModifyLiteActivity;
import com.ss.android.application.social.MileVikSignInActivity;
import com.ss.android.application.social.account.business.model.LoginResult;
import com.ss.android.application.social.account.business.model.callback.LoginResultListener;
import com.ss.android.application.social.account.business.model.callback.LogoutListener;
import com.ss.android.application.social.account.client.email.view.EmailDialog;
import com.ss.android.coremodel.Platform;
import com.ss.android.framework.config.ApiConstants;
import com.ss.android.framework.retrofit.RetrofitClient;
import com.ss.android.framework.statistic.params.EventParamHelper;
import com.ss.android.network.NetworkClient;
import com.ss.android.network.api.AbsApiThread;
import com.ss.android.network.threadpool.ThreadPoolHelper;
import com.ss.android.network.utils.NetworkErrors;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * Signs the user in and out through the account API and reads the signed-in account back. Every
 * request runs on the app's pool; its listener is told the result on that thread, with the change
 * id it was made for as the action.
 */
public class LoginManager {
    /**
     * Each path is relative; buildUrl turns it into an absolute url through
     * ApiConstants.toAbsoluteUrl before any query is added.
     */
    static final String LOGIN_PATH = "/passport/user/login/";
    static final String LOGIN_TICKET_PATH = "/passport/user/login_ticket/";
    static final String LOGIN_CODE_PATH = "/passport/auth/login_by_code/";
    static final String BIND_EMAIL_PATH = "/passport/email/bind/";
    static final String LOGOUT_PATH = "/passport/user/logout/";
    static final String USER_INFO_PATH = "/passport/user/info/";
    static final String UPDATE_USER_PATH = "/passport/user/update/";

    /** The session-expired error code. */
    public static final int ERROR_SESSION_EXPIRED = 105;

    /**
     * Created eagerly; the class has no instance fields, so the single instance carries no
     * per-call state.
     */
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Whether the LINE sign-in client is in this build; it is not, so the LINE platform is not
     * offered.
     */
    public boolean isSupported() {
        return false;
    }

    /** The sign-in and account screens, where a background account refresh must not start. */
    public boolean isAccountActivity(Activity activity) {
        return activity instanceof MileVikSignInActivity
            || activity instanceof MileVikAccountModifyActivity
            || activity instanceof MileVikAccountModifyLiteActivity;
    }

    /**
     * changeId comes back as the listener's action and platformIndex as its extra; null arguments
     * drop out of the query in buildUrl, while captchaLen is always sent, e.g. 0 becomes "0".
     */
    public void login(Context context, EventParamHelper helper, int changeId, String platform,
        String ssoMid, String ssoHaloId, String mobile, String key, int platformIndex,
        String loginError, int captchaLen, String passportLogin, LoginResultListener listener) {
        Map<String, String> params = loginParams(platform, ssoMid, ssoHaloId, mobile, key,
            loginError, captchaLen, passportLogin);
        requestAccount(context, LOGIN_PATH, params, platformIndex, changeId, listener);
    }

    /**
     * Starts sign-in with a platform of the sign-in panel; bundle holds the panel's parameters.
     * Phone opens the phone sign-in screen; Twitter and Google go through their SDKs, and their
     * failure (no SDK session, no Play services) is told in a toast.
     */
    public void login(final Context context, final String platform, Bundle bundle) {
        // The result may be null for a context with no activity behind it; the phone branch then
        // starts a new task, while the Twitter and Google branches pass the null on.
        final Activity activity = ActivityUtils.getActivity(context);
        if ("phone".equals(platform)) {
            Intent intent = new Intent(context, PhoneLoginActivity.class);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            if (activity == null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else if ("twitter".equals(platform)) {
            TwitterAuthManager.getInstance().authorize(activity, new Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> result) {
                    // The Twitter user id is passed on as text, e.g. 42 becomes "42".
                    SpipeData.getInstance().loginByPlatform(context, null, platform, null,
                        String.valueOf(result.data.getUserId()));
                }

                @Override
                public void failure(TwitterException exception) {
                    showLoginFailed(context, platform);
                }
            });
        } else if ("google".equals(platform)) {
            try {
                // init checks Play services before keeping the activity, so on a device without
                // them the exception leads to the failure toast.
                new GoogleAccountClient(context).init(activity, null, null);
            } catch (GooglePlayServicesNotAvailableException e) {
                showLoginFailed(context, platform);
            }
        } else {
            // Any other platform name, including null, ends in the failure toast, since each
            // equals check is made on the literal.
            showLoginFailed(context, platform);
        }
    }

    private static void showLoginFailed(Context context, String platform) {
        // The platform name is the format argument of the failure text.
        Toast.makeText(context, context.getString(R.string.signin_platform_failed, platform),
            Toast.LENGTH_SHORT).show();
    }

    public void loginWithTicket(Context context, EventParamHelper helper, String ticket,
        int changeId, String platform, String ssoMid, String ssoHaloId, String mobile, String key,
        int platformIndex, String loginError, int captchaLen, String passportLogin,
        LoginResultListener listener) {
        Map<String, String> params = loginParams(platform, ssoMid, ssoHaloId, mobile, key,
            loginError, captchaLen, passportLogin);
        // The ticket goes in after the shared parameters, so the LinkedHashMap puts it last in the
        // query; a null ticket is dropped by buildUrl.
        params.put("ticket", ticket);
        requestAccount(context, LOGIN_TICKET_PATH, params, platformIndex, changeId, listener);
    }

    public void loginByCode(Context context, EventParamHelper helper, String ticket,
        String platform, String code, int platformIndex, String clientId,
        LoginResultListener listener) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("platform", platform);
        params.put("ticket", ticket);
        params.put("code", code);
        params.put("client_id", clientId);
        // The action is fixed at 0, so a code sign-in always reports action 0 to its listener.
        requestAccount(context, LOGIN_CODE_PATH, params, platformIndex, 0, listener);
    }

    /**
     * Binds an e-mail and password to the signed-in account; bindCallback hears whether it worked
     * and, on success, listener gets the account as it now is.
     */
    public void bindEmail(Context context, String email, String password,
        final EmailDialog.EmailBindCallback bindCallback, final LoginResultListener listener) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("email", email);
        params.put("password", password);
        // post is true, so email and password travel in a form body, not the url. The wrapper
        // tells bindCallback before listener; bindCallback may be null, but listener is called
        // without a null check, so it is required.
        requestAccount(context, BIND_EMAIL_PATH, params, 0, 0, true, new LoginResultListener() {
            @Override
            public void onLoginSuccess(LoginResult result, int extra, int action) {
                if (bindCallback != null) {
                    bindCallback.onBindResult(true, 0);
                }
                listener.onLoginSuccess(result, extra, action);
            }

            @Override
            public void onLoginError(int errCode, int action) {
                if (bindCallback != null) {
                    bindCallback.onBindResult(false, errCode);
                }
                listener.onLoginError(errCode, action);
            }
        });
    }

    public void refreshUserInfo(Context context, String platform, int changeId, int actionCode,
        Boolean exchange, LoginResultListener listener) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("platform", platform);
        // A null exchange leaves the key out; true sends "1" and false sends "0".
        if (exchange != null) {
            params.put("exchange", exchange ? "1" : "0");
        }
        // actionCode goes in the extra slot and changeId becomes the action, so the listener gets
        // them as (extra=actionCode, action=changeId).
        requestAccount(context, USER_INFO_PATH, params, actionCode, changeId, listener);
    }

    /** Gives the signed-in account the name; listener gets the account as it now is. */
    public void updateUserName(Context context, String name, LoginResultListener listener) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("name", name);
        // Both extra and action are 0 for a rename.
        requestAccount(context, UPDATE_USER_PATH, params, 0, 0, listener);
    }

    /**
     * Ends the session on the server: a success reply tells onLogoutSuccess, a session-expired one
     * is error 1, anything else error 2 with its text.
     */
    public void logout(final Context context, final LogoutListener listener) {
        // Built on the calling thread with no query parameters; only the fetch and parse run on
        // the pool.
        final String url = buildUrl(LOGOUT_PATH, null);
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A network failure or a body that is not a JSON object ends in the catch,
                    // which passes the NetworkErrors code and the throwable's text.
                    JSONObject json = new JSONObject(RetrofitClient.getInstance().get(url));
                    if (AbsApiThread.isApiSuccess(json)) {
                        listener.onLogoutSuccess();
                    } else if (AbsApiThread.isSessionExpired(json)) {
                        listener.onLogoutError(1, "session_expired");
                    } else {
                        listener.onLogoutError(2, json.toString());
                    }
                } catch (Throwable t) {
                    listener.onLogoutError(NetworkErrors.toErrorCode(context, t), String.valueOf(t));
                }
            }
        });
    }

    /** Forgets the platform's own session (its tokens) on this device. */
    public void logoutPlatform(String platformName) {
        // A null or unknown name finds nothing and changes nothing. A match is one of the shared
        // Platform constants, so every holder of that object, such as a LoginResult's
        // currentPlatform, loses the tokens too.
        Platform platform = findPlatform(platformName);
        if (platform != null) {
            platform.accessToken = null;
            platform.refreshToken = null;
        }
    }

    /** Opens sign-in again for the platform, to renew its authorization. */
    public void authorize(Context context, String platformName, Bundle extras) {
        Intent intent = new Intent(context, MileVikSignInActivity.class);
        // Extras are added after the platform name, so an extras bundle that has its own
        // "platform" key overrides it.
        intent.putExtra(MileVikSignInActivity.EXTRA_PLATFORM, platformName);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Every key is put even when its value is null; buildUrl drops the nulls later. The sign-in
     * key is sent as "code".
     */
    private static Map<String, String> loginParams(String platform, String ssoMid,
        String ssoHaloId, String mobile, String key, String loginError, int captchaLen,
        String passportLogin) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("platform", platform);
        params.put("sso_mid", ssoMid);
        params.put("sso_halo_id", ssoHaloId);
        params.put("mobile", mobile);
        params.put("code", key);
        params.put("login_error", loginError);
        params.put("captcha_len", String.valueOf(captchaLen));
        params.put("passport_login", passportLogin);
        return params;
    }

    /**
     * GET form of the request: post is false, so params end up in the url.
     */
    private void requestAccount(final Context context, String path, Map<String, String> params,
        final int extra, final int changeId, final LoginResultListener listener) {
        requestAccount(context, path, params, extra, changeId, false, listener);
    }

    /** As above; with post, the params go in a form body instead of the URL (for a password). */
    private void requestAccount(final Context context, String path, final Map<String, String> params,
        final int extra, final int changeId, final boolean post, final LoginResultListener listener) {
        // With post the url has no query and the same map is sent as the body from the pool
        // thread, so callers must not change params after the call.
        final String url = buildUrl(path, post ? null : params);
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                int errorCode;
                try {
                    // The success listener runs inside this try, so an exception it throws is
                    // caught and the same listener then also gets onLoginError.
                    JSONObject json = new JSONObject(post ? NetworkClient.getInstance().post(url, params)
                        : RetrofitClient.getInstance().get(url));
                    if (AbsApiThread.isApiSuccess(json)) {
                        listener.onLoginSuccess(parseLoginResult(json.optJSONObject("data")),
                            extra, changeId);
                        // Returning here skips the shared error report below.
                        return;
                    }
                    errorCode = parseErrorCode(json);
                } catch (Throwable t) {
                    errorCode = NetworkErrors.toErrorCode(context, t);
                }
                // Reached after an unsuccessful reply (with the parsed code) or after any
                // throwable (with the NetworkErrors code).
                listener.onLoginError(errorCode, changeId);
            }
        });
    }

    /**
     * For example, LOGIN_PATH with platform "google" and a null mobile gives the absolute login
     * url with platform=google and no mobile key; values are percent-encoded by addQueryParameter.
     * HttpUrl.get throws IllegalArgumentException for an invalid url, and since requestAccount
     * calls this before going to the pool, that reaches the caller.
     */
    static String buildUrl(String path, Map<String, String> params) {
        HttpUrl.Builder builder = HttpUrl.get(ApiConstants.toAbsoluteUrl(path)).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) {
                    builder.addQueryParameter(e.getKey(), e.getValue());
                }
            }
        }
        return builder.build().toString();
    }

    /** 105 for an expired session, else data.error_code, else 18. */
    static int parseErrorCode(JSONObject json) {
        // Tested first, so 105 wins even when data carries its own error_code. Otherwise data
        // {"error_code": 1011} gives 1011, and no data or no error_code gives
        // NetworkErrors.UNKNOWN.
        if (AbsApiThread.isSessionExpired(json)) {
            return ERROR_SESSION_EXPIRED;
        }
        JSONObject data = json.optJSONObject("data");
        return data != null ? data.optInt("error_code", NetworkErrors.UNKNOWN) : NetworkErrors.UNKNOWN;
    }

    /**
     * Reads the account from a reply's data. Keys that are absent stay null in the result; each
     * entry of "connects" becomes a bound platform, keyed by its name.
     */
    static LoginResult parseLoginResult(JSONObject data) {
        LoginResult result = new LoginResult();
        // A null data still gives a result, with null fields and an empty platforms map, never
        // null.
        if (data == null) {
            return result;
        }
        // userId, gender and pendingCount are boxed and set only when their key is present, so
        // absence stays null; the int and boolean fields fall back to 0 or false instead.
        if (data.has("user_id")) {
            result.userId = data.optLong("user_id");
        }
        result.userName = data.has("name") ? data.optString("name") : null;
        result.screenName = data.has("screen_name") ? data.optString("screen_name") : null;
        result.email = data.has("email") ? data.optString("email") : null;
        result.emailVerifyStatus = data.optInt("email_verify_status", 0);
        result.phoneNumber = data.has("mobile") ? data.optString("mobile") : null;
        result.phoneVerified = data.optBoolean("mobile_verified", false);
        if (data.has("gender")) {
            result.gender = data.optInt("gender");
        }
        result.description = data.has("description") ? data.optString("description") : null;
        result.avatarUrl = data.has("avatar_url") ? data.optString("avatar_url") : null;
        result.verified = data.optBoolean("user_verified", false);
        if (data.has("pending_count")) {
            result.pendingCount = data.optInt("pending_count");
        }
        result.authInfo = data.has("user_auth_info") ? data.optString("user_auth_info") : null;
        result.sessionExtra = data.optString("session_extra", null);
        // A name that matches none of the known platforms, or an absent one, leaves
        // currentPlatform null.
        result.currentPlatform = findPlatform(data.optString("platform", null));
        result.extraFlag = data.optBoolean("new_user", false);
        JSONArray connects = data.optJSONArray("connects");
        if (connects != null) {
            // Entries that are not JSON objects are skipped.
            for (int i = 0; i < connects.length(); i++) {
                JSONObject c = connects.optJSONObject(i);
                if (c == null) {
                    continue;
                }
                // Each connect gets a new Platform, not a shared constant, so logoutPlatform does
                // not touch these tokens. A later entry with the same platform name replaces the
                // earlier one in the map.
                Platform p = new Platform(c.optString("platform"), 0);
                p.userId = c.optString("platform_uid", null);
                p.userName = c.optString("platform_name", null);
                p.screenName = c.optString("platform_screen_name", null);
                p.accessToken = c.optString("access_token", null);
                p.refreshToken = c.optString("refresh_token", null);
                result.platforms.put(p.name, p);
            }
        }
        return result;
    }

    /**
     * A linear, case-sensitive match on name over eight constants; the array is rebuilt on each
     * call.
     */
    private static Platform findPlatform(String name) {
        if (name == null) {
            return null;
        }
        Platform[] all = {Platform.PLATFORM_A, Platform.PLATFORM_B, Platform.PLATFORM_C,
            Platform.PLATFORM_D, Platform.PLATFORM_E, Platform.PLATFORM_F, Platform.PLATFORM_G,
            Platform.PLATFORM_I};
        for (Platform p : all) {
            if (p.name.equals(name)) {
                return p;
            }
        }
        return null;
    }
}
