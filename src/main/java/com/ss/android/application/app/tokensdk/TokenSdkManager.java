/*
 * Holds all token SDK wiring in static state, so init must run first; until then every switch is
 * false and appContext is null. init reads three switches from stored config and, when the SDK
 * switch is on, configures TokenSdk. It also registers for device-registration events, so that the
 * first usable device id triggers one TokenSdk.update. Later, getTokenHeaders and
 * handleSessionExpired gate their work on those switches. Session expiry can log the user out,
 * report events, and show a dialog on the current activity that leads back to login.
 */
package com.ss.android.application.app.tokensdk;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.ss.android.account.token.TokenConfig;
import com.ss.android.account.token.TokenErrorInfo;
import com.ss.android.account.token.TokenNetworkApi;
import com.ss.android.account.token.TokenSdk;
import com.ss.android.agilelogger.AgileLogger;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.SpipeData;
import com.ss.android.application.social.account.business.model.callback.LogoutListener;
import com.ss.android.buzz.BuzzSpModel;
import com.ss.android.buzz.account.UserAccount;
import com.ss.android.buzz.event.BuzzEvents;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.deviceregister.DeviceRegisterManager;
import com.ss.android.framework.config.NetworkConstants;
import com.ss.android.framework.retrofit.RetrofitClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.json.JSONObject;

public class TokenSdkManager {
    private static final String TAG = "TokenSdkManager";

    // tokensdk操作是否生效
    private static boolean sdkEnabled = false;
    // 调用登出是否生效
    private static boolean logoutEnabled = false;
    // 弹窗是否生效
    private static boolean dialogEnabled = false;

    // 是否已经首次更新did等信息
    private static boolean tokenUpdated = false;

    /**
     * Set by init and used as the context for event reports from the logout callback and session
     * expiry.
     */
    static Context appContext = null;

    /**
     * Added only just before logout in handleSessionExpired; it removes itself on success and on
     * error, so each expiry registers it once and it does not pile up.
     */
    static LogoutListener logoutCallback = new LogoutListener() {
        @Override
        public void onLogoutSuccess() {
            AgileLogger.log(TAG, "ILogoutCallback,success");
            EventReporter.onEvent(appContext, new BuzzEvents.LogoutEvent("passport_logout"));

            SpipeData.getInstance().removeLogoutListener(logoutCallback);
        }

        @Override
        public void onLogoutError(int error, String errorMessage) {
            AgileLogger.log(TAG, "ILogoutCallback,onfail,error=" + error + ",errorMessage=" + errorMessage);

            SpipeData.getInstance().removeLogoutListener(logoutCallback);
        }
    };

    /**
     * All three device events funnel into tryUpdate, which runs TokenSdk.update at most once; a
     * local load only counts when it succeeded.
     */
    private static DeviceRegisterManager.OnDeviceConfigUpdateListener deviceRegistrationListener =
            new DeviceRegisterManager.OnDeviceConfigUpdateListener() {
        @Override
        public void onDeviceRegistrationInfoChanged(String oldDeviceId, String oldInstallId) {
            AgileLogger.log(TAG, "onDeviceRegistrationInfoChanged,did=" + oldDeviceId + ",iid=" + oldInstallId + ". sdk's did" +
                    "=" + com.ss.android.deviceregister.DeviceRegisterManager.getDeviceId());

            tryUpdate();
        }

        @Override
        public void onRemoteConfigUpdate(boolean local, boolean noPreviousDid) {
            AgileLogger.log(TAG, "onRemoteConfigUpdate,suc=" + local + ",noPreDid=" + noPreviousDid + ". sdk's did" +
                    "=" + com.ss.android.deviceregister.DeviceRegisterManager.getDeviceId());
            tryUpdate();
        }

        @Override
        public void onDidLoadLocally(boolean success) {
            AgileLogger.log(TAG, "onDidLoadLocally,success=" + success + ". sdk's did="
                    + com.ss.android.deviceregister.DeviceRegisterManager.getDeviceId());
            if (success) {
                tryUpdate();
            }
        }
    };


    /**
     * Each switch is only overwritten when the stored config has a non-null value, so missing
     * entries leave it false.
     */
    public static void init(Context appContext) {
        TokenSdkManager.appContext = appContext;
        if (((BuzzSpModel.TokenSdkConfig) BuzzSpModel.INSTANCE.getTokenSdkConfig().getValue()).getSdkEnable() != null) {
            sdkEnabled = ((BuzzSpModel.TokenSdkConfig) BuzzSpModel.INSTANCE.getTokenSdkConfig().getValue()).getSdkEnable();
        }
        if (((BuzzSpModel.TokenSdkConfig) BuzzSpModel.INSTANCE.getTokenSdkConfig().getValue()).getLogoutEnable() != null) {
            logoutEnabled = ((BuzzSpModel.TokenSdkConfig) BuzzSpModel.INSTANCE.getTokenSdkConfig().getValue()).getLogoutEnable();
        }
        if (((BuzzSpModel.TokenSdkConfig) BuzzSpModel.INSTANCE.getTokenSdkConfig().getValue()).getDialogEnable() != null) {
            dialogEnabled = ((BuzzSpModel.TokenSdkConfig) BuzzSpModel.INSTANCE.getTokenSdkConfig().getValue()).getDialogEnable();
        }
        AgileLogger.log(TAG, "SDK_OPEN=" + sdkEnabled
                + ",LOGOUT_OPEN=" + logoutEnabled
                + ",DIALOG_OPEN=" + dialogEnabled);

        // With the SDK switch off, TokenSdk is never initialised and no device listener is
        // registered, so tryUpdate is never triggered from here.
        if (!sdkEnabled) {
            return;
        }

        String url = NetworkConstants.tokenSdkHost;
        List<String> allDomain = new ArrayList<>();
        allDomain.add("sgsnssdk.com");
        allDomain.add("helo-app.com");
        // The update interval is 20 * 60 * 1000 = 1,200,000 ms, which is 20 minutes.
        TokenConfig tokenConfig = new TokenConfig()
                .setEnabled(true)
                .setHost(url)
                .setDomains(allDomain)
                .setUpdateInterval(20 * 60 * 1000)
                .setNetworkApi(new TokenNetworkApi() {
                    @Override
                    public String execute(int retry, String url) throws Exception {
                        // The retry count is not used; each attempt is a plain fetch of the URL
                        // through the shared RetrofitClient.
                        return RetrofitClient.getInstance().fetch(url);
                    }
                })
                // 监控参数回调
                .setMonitor((serviceName, duration, extra) -> {
                    TokenSdkManager.reportMonitorDuration(serviceName, duration, extra);
                });

        TokenSdk.init(appContext, tokenConfig);

        // The listener is registered after TokenSdk.init, so any tryUpdate it triggers reaches an
        // initialised SDK.
        com.ss.android.deviceregister.DeviceRegisterManager.addOnDeviceConfigUpdateListener(deviceRegistrationListener);
    }

    private static void reportMonitorDuration(String serviceName, JSONObject
            duration, JSONObject extra) {
        AgileLogger.log(TAG, "monitorDuration,serviceName=" + serviceName + ",duration=" + duration + ",extra=" + extra);
        com.bytedance.framwork.core.monitor.MonitorUtils.monitorDuration(serviceName, duration, extra);
    }

    /**
     * Returns null when the SDK switch is off, so callers must handle a missing map.
     */
    public static Map<String, String> getTokenHeaders(String urlString) {
        Map<String, String> result = null;

        if (sdkEnabled) {
            AgileLogger.log(TAG, "getTokenHeaderMap");
            result = TokenSdk.getTokenHeaderMap(urlString);
        }

        return result;
    }

    /**
     * The SDK switch and the logout switch act independently: logout, its event and the dialog can
     * run even when TokenSdk was never initialised.
     */
    public static void handleSessionExpired(String url, Map<String, String> headers, boolean foremost,
                                            TokenErrorInfo errorInfo) {
        AgileLogger.log(TAG, "onSessionExpired");

        if (sdkEnabled) {
            TokenSdk.onSessionExpired(url, headers, foremost, errorInfo);
        }

        if (logoutEnabled) {
            EventReporter.onEvent(appContext,
                    new BuzzEvents.SessionExpiredEvent("passport_logout", true));

            // The callback is added before logout is started, so it is in place when the logout
            // result arrives.
            SpipeData.getInstance().addLogoutListener(logoutCallback);

            // session过期时注销
            SpipeData.getInstance().logout();

            // The dialog needs an AppCompatActivity for its support fragment manager, so other
            // activity types, or no activity, get no dialog. The fragment is shown on the UI
            // thread.
            if (dialogEnabled) {
                Activity activity = AppData.getInstance().getCurrentActivity();
                if (activity instanceof AppCompatActivity) {
                    activity.runOnUiThread(() -> {
                        showLogoutDialog(activity);
                    });
                }
            }
        }
    }

    private static void showLogoutDialog(Activity activity) {
        LogoutDialogFragment dialogFragment = new LogoutDialogFragment();
        dialogFragment.setAction(() -> buildLogoutDialogAction(activity));
        dialogFragment.show(((AppCompatActivity) activity).getSupportFragmentManager(), "TokenSdkManager");
    }

    /**
     * The dialog's action starts login from the current activity with the same "passport_logout"
     * source used by the events. It returns null as the Kotlin Unit the lambda expects.
     */
    private static Unit buildLogoutDialogAction(Activity activity) {

        UserAccount.INSTANCE.login((AppCompatActivity) activity,
                "passport_logout",
                () -> TokenSdkManager.onLogoutConfirm());

        return null;
    }

    /**
     * tokenUpdated makes TokenSdk.update run at most once per process; later device events only
     * log.
     */
    static void tryUpdate() {
        if (!tokenUpdated) {
            AgileLogger.log(TAG, "tryUpdate success");
            TokenSdk.update();
            tokenUpdated = true;
        }
    }

    /**
     * Passed to login as its completion callback and returns null as the Kotlin Unit value.
     */
    private static Unit onLogoutConfirm() {
        return null;
    }
}
