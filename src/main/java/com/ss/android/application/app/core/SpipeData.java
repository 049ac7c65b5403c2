/*
 * Keeps the signed-in account as a lazily created singleton; the user fields and the per-platform
 * flags are read from the "com.ss.spipe_setting" preferences when the instance is built and are
 * written back after each change. Login, bind and refresh calls go to LoginManager with the shared
 * authCallback. Its results are posted to the main thread, where applyAccountInfo merges them into
 * the fields or handleError picks a message, and postLoginResult then sends them through the
 * main-looper handler to every registered listener. Logout runs either through LoginManager or
 * through a direct HTTP request, and both paths end in clearLogin or handleRefreshError by way of
 * handler messages 1017 and 1018. The counters changeId, handledChangeId and refreshingId,
 * together with lastRefreshTime, decide when onActivityVisible starts a background refresh.
 */
package com.ss.android.application.app.core;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.ss.android.agilelogger.AgileLogger;
import com.ss.android.application.app.feedback.FeedbackManager;
import com.ss.android.application.app.nativeprofile.view.NativeProfileHelper;
import com.ss.android.application.app.tokensdk.TokenSdkManager;
import com.ss.android.application.article.share.base.SharePrefModel;
import com.ss.android.application.social.AccountStateListener;
import com.ss.android.application.social.SignInDialogProvider;
import com.ss.android.application.social.SignInHintDialog;
import com.ss.android.application.social.account.LoginManager;
import com.ss.android.application.social.account.business.model.LoginResult;
import com.ss.android.application.social.account.business.model.callback.LoginResultListener;
import com.ss.android.application.social.account.business.model.callback.LogoutListener;
import com.ss.android.application.social.account.business.view.AccountRefreshListener;
import com.ss.android.application.social.account.client.email.view.EmailDialog;
import com.ss.android.application.social.account.data.store.AccountHelper;
import com.ss.android.article.master.R;
import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.article.pagenewark.bootstrap.AppBootstrapHolder;
import com.ss.android.article.pagenewark.bootstrap.NavigatorProvider;
import com.ss.android.buzz.config.BuzzFeature;
import com.ss.android.buzz.event.AccountEvents;
import com.ss.android.buzz.live.HeloLiveManager;
import com.ss.android.buzz.live.model.HeloLiveModel;
import com.ss.android.commentcore.list.detail.CommentDetail;
import com.ss.android.coremodel.Platform;
import com.ss.android.framework.config.ApiConstants;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.page.PageUtils;
import com.ss.android.framework.retrofit.RetrofitClient;
import com.ss.android.framework.setting.AppSettingsManager;
import com.ss.android.framework.setting.SettingsStore;
import com.ss.android.framework.statistic.AppLog;
import com.ss.android.framework.statistic.StatisticConfig;
import com.ss.android.framework.statistic.params.EventParamHelper;
import com.ss.android.framework.statistic.params.StatisticUtils;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.i18n.cache.I18nCache;
import com.ss.android.network.api.AbsApiThread;
import com.ss.android.network.threadpool.ThreadPoolHelper;
import com.ss.android.network.utils.NetworkErrors;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.AppSetting;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.collection.CallbackList;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.android.utils.prefs.PrefsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONException;
import org.json.JSONObject;

public class SpipeData implements AccountRefreshListener, MessageHandler.MessageListener {
  private static final String TAG = "snssdk";

  /**
   * Both URLs are resolved once, in the static block, from ApiConstants as it stands when the
   * class loads.
   */
  public static final String appSharePath;
  public static final String logoutPath;

  /**
   * Created on first use by getInstance with double-checked locking on the class object.
   */
  private static SpipeData sInstance;

  /**
   * The same Platform objects also appear in defaultPlatforms, in the same order, in every
   * constructor branch. Flags such as loggedIn, bound and selected live on those shared objects,
   * so any change is seen through both arrays and by any other code that holds the platforms.
   */
  private final Platform[] loggedInPlatforms;
  private final Platform[] defaultPlatforms;
  private final Platform[] allPlatforms;

  /**
   * Only these two platforms are offered for sharing; getSharePlatforms filters this array.
   */
  private final Platform[] sharePlatforms;


  /**
   * One shared instance; getCommentProfile overwrites it in place on each call instead of creating
   * a new profile.
   */
  private static CommentDetail.CommentProfile emptyDetail =
      new CommentDetail.CommentProfile(0L, "", "", false, "");

  /**
   * Read without awaitInit inside this class (for example in clearState and applyAccountInfo), so
   * it is only meaningful once loadFromPreferences has run.
   */
  private boolean loggedIn = false;
  private String userName = "";
  /**
   * Kept only in memory; saveToPreferences and loadFromPreferences never touch it, so it is empty
   * after every process start until setUserToken is called.
   */
  private String userToken;
  private String email = "";
  private int emailVerifyStatus;
  private String phoneNumber = "";
  private boolean phoneVerified;
  private int score = 0;
  private Platform currentPlatform;
  private String avatarUrl;
  private int gender;
  private boolean extraFlag;
  private String screenName = "";

  private String description = "";
  private long userId = 0L;
  private boolean verified;
  public int pendingCount = 0;
  /**
   * Replaced only when a login result carries a non-empty value, so an empty value in a later
   * result keeps the previous one.
   */
  private String sessionExtra;
  /**
   * Bumped for each account change: once by loadFromPreferences, by refreshWithChangeId after an
   * auth callback, and by clearState on logout.
   */
  int changeId = 0;
  /**
   * The changeId for which a refresh was last started. It is set to -1 after any login callback,
   * so the next onActivityVisible no longer sees it as equal to changeId.
   */
  int handledChangeId = 0;
  /**
   * The changeId that was current when the last login callback succeeded (or a session error was
   * handled). onActivityVisible uses it to choose between the short and the long refresh interval.
   */
  int refreshingId = 0;
  /**
   * Stamped in doRefresh when a refresh request starts, not when it finishes, so the 25-second and
   * 20-minute windows run from the request time.
   */
  private long lastRefreshTime = 0L;
  final Context appContext;
  /**
   * The platform whose expiry dialog is on screen. Both dialog buttons read it and then reset it
   * to null.
   */
  Platform expiredPlatform = null;
  private String authInfo = null;

  /**
   * Bound to the main looper, so handleMessage always runs on the UI thread, even when
   * requestLogout sends from its worker thread.
   */
  protected final MessageHandler handler = new MessageHandler(Looper.getMainLooper(), this);

  static {
    // logoutPath is fixed here, but requestLogout builds its own URL for each request.
    appSharePath = buildUrl("/2/data/v2/app_share/");
    logoutPath = buildUrl("/api/" + ApiConstants.apiVersion + "/auth/logout");
  }


  private static String buildUrl(String path) {
    return ApiConstants.toAbsoluteUrl(path);
  }

  /**
   * 已经初始化完成
   */
  private volatile boolean initialized = false;
  /**
   * Guards loadFromPreferences and serves as the monitor that awaitInit waits on and
   * loadFromPreferences notifies.
   */
  Object lock = new Object();

  /**
   * Takes the application context so the singleton never holds an Activity. Preference loading may
   * still be running on a pool thread when the constructor returns.
   */
  private SpipeData(Context context) {
    appContext = context.getApplicationContext();
    this.initialized = false;

    // 初始化各个平台
    if(LoginManager.getInstance().isSupported()) {
      // The arrays depend on LoginManager support and, failing that, on StatisticConfig: the first
      // branch includes PLATFORM_D, the second replaces it with PLATFORM_G and the third with
      // PLATFORM_I. In every branch loggedInPlatforms and defaultPlatforms list the same six
      // members.
      loggedInPlatforms = new Platform[] {
          Platform.PLATFORM_A,
          Platform.PLATFORM_B,
          Platform.PLATFORM_C,
          Platform.PLATFORM_D,
          Platform.PLATFORM_E,
          Platform.PLATFORM_F
      };
      defaultPlatforms = new Platform[] {
          Platform.PLATFORM_A,
          Platform.PLATFORM_B,
          Platform.PLATFORM_C,
          Platform.PLATFORM_D,
          Platform.PLATFORM_E,
          Platform.PLATFORM_F

      };
    } else {
      if(StatisticConfig.useAlternativePlatforms()) {
        loggedInPlatforms = new Platform[] {
            Platform.PLATFORM_A,
            Platform.PLATFORM_B,
            Platform.PLATFORM_C,
            Platform.PLATFORM_E,
            Platform.PLATFORM_F,
            Platform.PLATFORM_G
        };
        defaultPlatforms = new Platform[] {
            Platform.PLATFORM_A,
            Platform.PLATFORM_B,
            Platform.PLATFORM_C,
            Platform.PLATFORM_E,
            Platform.PLATFORM_F,
            Platform.PLATFORM_G
        };
      } else {
        loggedInPlatforms = new Platform[] {
            Platform.PLATFORM_A,
            Platform.PLATFORM_B,
            Platform.PLATFORM_C,
            Platform.PLATFORM_E,
            Platform.PLATFORM_F,
            Platform.PLATFORM_I
        };
        defaultPlatforms = new Platform[] {
            Platform.PLATFORM_A,
            Platform.PLATFORM_B,
            Platform.PLATFORM_C,
            Platform.PLATFORM_E,
            Platform.PLATFORM_F,
            Platform.PLATFORM_I
        };
      }
    }

    // Not a copy: allPlatforms and defaultPlatforms refer to one array.
    allPlatforms = defaultPlatforms;

    sharePlatforms = new Platform[] {
        Platform.PLATFORM_A,
        Platform.PLATFORM_B
    };



    // On the main thread the disk read is moved to ThreadPoolHelper so construction does not block
    // the UI. Any main-thread getter that calls awaitInit will still wait for it. On other threads
    // the load runs inline, under the same lock.
    if(Looper.myLooper() == Looper.getMainLooper()) {
      ThreadPoolHelper.execute(new Runnable() {
        @Override
        public void run() {
          synchronized(lock) {
            loadFromPreferences(appContext);
          }
        }
      });
    } else {
      synchronized(lock) {
        loadFromPreferences(appContext);
      }
    }

    // Registers the singleton as its own refresh listener, so onLoginResult runs for every result
    // posted through message 1000.
    addAccountListener(this);
  }

  public static SpipeData getInstance() {
    if(sInstance == null) {
      synchronized(SpipeData.class) {
        if(sInstance == null) {
          sInstance = new SpipeData(BaseApplication.getInstance());
        }
      }
    }
    return sInstance;
  }

  /**
   * Waits on lock until loadFromPreferences sets initialized and calls notifyAll. An
   * InterruptedException is swallowed and the loop keeps waiting, so an interrupt does not end the
   * wait.
   */
  private void awaitInit() {
    if(!this.initialized) {
      synchronized(lock) {
        while(!this.initialized) {
          try {
            lock.wait();
          } catch(InterruptedException e) {
          }
        }
      }
    }
  }


  /**
   * Does not call awaitInit, so it can return false before the preferences have loaded; the same
   * holds for getGender, getCurrentPlatform and getUserToken.
   */
  public boolean isVerified() {
    return verified;
  }


  /**
   * Starts a refresh of the current platform's user info when the account changed since the last
   * handled refresh. It is skipped for LoginManager's own account activities and when there is no
   * network.
   */
  public void onActivityVisible(Activity activity) {
    AgileLogger.d("Passport", "SpipeData.onVisible(). mChangeId=" + changeId + " mRefreshingId="
                                  + refreshingId + " isLogin=" + isLoggedIn());
    // Just after loadFromPreferences, changeId is 1 and handledChangeId is 0, so a logged-in user
    // gets a refresh on the first visible activity.
    if(changeId == handledChangeId || !initialized) {
      return;
    }
    if(!isLoggedIn()) {
      return;
    }

    long now = System.currentTimeMillis();
    boolean needRefresh;
    // Example: after a successful login, refreshingId equals changeId, so a new refresh needs more
    // than 1,200,000 ms (20 minutes) since lastRefreshTime; for an unrefreshed change, 25,000 ms
    // is enough.
    if(changeId != refreshingId && (now - lastRefreshTime) > 25000L) {
      needRefresh = true;
    } else if(changeId == refreshingId && (now - lastRefreshTime) > 1200000L) {
      needRefresh = true;
    } else {
      needRefresh = false;
    }

    if(!needRefresh) {
      return;
    }

    if(LoginManager.getInstance().isAccountActivity(activity)) {
      AgileLogger.d("Passport", "SpipeData.onVisible() return. isAccountActivity. " + activity);
      return;
    }

    if(!NetworkUtils.isNetworkAvailable(activity)) {
      AgileLogger.d("Passport", "SpipeData.onVisible() return. Network is not available");
      return;
    }

    // Marked before the request so that later visible activities return early at the first check
    // until the counters change again.
    handledChangeId = changeId;

    Platform currentPlatform = getInstance().getCurrentPlatform();
    String platform = currentPlatform == null ? null : getInstance().getCurrentPlatform().name;
    refreshInternal(activity, platform, handledChangeId);
  }


  /**
   * Receives every login, refresh and profile-change result through notifyLoginListeners.
   */
  private CallbackList<AccountRefreshListener> loginListeners = new CallbackList<>();

  /**
   * Filled by addSocialListener.
   */
  private CallbackList<AccountStateListener> socialListeners = new CallbackList<>();

  /**
   * Receives logout success and logout errors from both the SDK path and the direct HTTP path.
   */
  private CallbackList<LogoutListener> accountListeners = new CallbackList<>();


  public void addAccountListener(AccountRefreshListener l) {
    loginListeners.add(l);
  }

  public void removeAccountListener(AccountRefreshListener l) {
    loginListeners.remove(l);
  }

  public void addLogoutListener(LogoutListener l) {
    accountListeners.add(l);
  }

  public void removeLogoutListener(LogoutListener l) {
    accountListeners.remove(l);
  }

  public void addSocialListener(AccountStateListener l) {
    socialListeners.add(l);
  }


  public Platform[] getAllPlatforms() {
    return defaultPlatforms;
  }

  /**
   * Returns a new list, empty when the account is logged out, holding the platforms from
   * defaultPlatforms whose loggedIn flag is set.
   */
  public List<Platform> getLoggedInPlatforms() {
    List<Platform> platforms = new ArrayList<>();

    if(!loggedIn) {
      return platforms;
    }

    for(Platform platform : defaultPlatforms) {
      if(platform.loggedIn) {
        platforms.add(platform);
      }
    }
    return platforms;
  }

  public int getGender() {
    return gender;
  }

  public Platform getCurrentPlatform() {
    return currentPlatform;
  }

  /*
   * 获取用于分享的平台。
   * @param onlyLoggedIn，若为true则只返回已经授权的平台。若为false，则返回配置的支持分享的平台
   */
  public Platform[] getSharePlatforms(boolean onlyLoggedIn) {
    // A logged-out account gets an empty array whatever onlyLoggedIn is.
    if(!loggedIn) {
      return new Platform[0];
    }

    if(onlyLoggedIn) {
      List<Platform> platforms = new ArrayList<>();
      for(Platform platform : sharePlatforms) {
        if(platform.loggedIn) {
          platforms.add(platform);
        }
      }
      Platform[] ret = new Platform[platforms.size()];
      return platforms.toArray(ret);
    } else {
      // Returns the internal array itself, not a copy.
      return sharePlatforms;
    }
  }

  // 把平台下标编码为 0x80 | 下标低 4 位，未找到时为 0
  private int encodePlatformIndex(boolean encodeFlag, String platform) {
    int index = 0;
    if(encodeFlag && !StringUtils.isEmpty(platform)) {
      index = -1;
      for(int i = 0; i < defaultPlatforms.length; i++) {
        if(defaultPlatforms[i].name.equals(platform)) {
          index = i;
          break;
        }
      }
      if(index >= 0) {
        // Example: a platform at index 2 of defaultPlatforms gives 0x80 | 2 = 0x82 (130). Only the
        // low four bits of the index are kept, and a name that is not in the array gives 0.
        index = 0x80 | (index & 0xF);
      } else {
        index = 0;
      }
    }
    return index;
  }

  /**
   * True only for a non-cancelled result whose "callback" extra parses as a URI with a scheme that
   * starts with "snssdk" and whose error_name query value is "connect_switch". Any parse exception
   * returns false.
   */
  public boolean isConnectSwitchResult(int code, Intent data) {
    if(code == Activity.RESULT_CANCELED || data == null) {
      return false;
    }
    Bundle bundle = data.getExtras();
    if(bundle == null) {
      return false;
    }
    if(!bundle.containsKey("callback")) {
      return false;
    }
    String callbackUrl = bundle.getString("callback");
    try {
      Uri uri = Uri.parse(callbackUrl);
      String scheme = uri.getScheme();
      if(scheme != null && scheme.startsWith("snssdk")) {
        // connect switch
        String errorCode = uri.getQueryParameter("error_name");
        if("connect_switch".equals(errorCode)) {
          return true;
        }
      }
    } catch(Exception e) {
      return false;
    }
    return false;
  }

  /*
   * 返回true表示是对一次登录请求的反馈。内部会触发登录请求。
   * 外部根据这个值可以决定是否要刷新UI
   */

  public boolean handleAuthCallback(Context context, int code, Intent data) {
    // The callback URI must use a scheme starting with "snssdk". Other schemes, and exceptions
    // thrown while parsing, end in false after logging.
    if(code == Activity.RESULT_CANCELED || data == null) {
      return false;
    }

    Bundle bundle = data.getExtras();
    if(bundle == null) {
      return false;
    }

    if(!bundle.containsKey("callback")) {
      return false;
    }

    String callbackUrl = bundle.getString("callback");
    String platform = bundle.getString("platform");

    Logger.info(TAG, "callback received");

    try {
      Uri uri = Uri.parse(callbackUrl);
      String scheme = uri.getScheme();
      if(scheme != null && scheme.startsWith("snssdk")) {
        // new login
        String sessionKey = uri.getQueryParameter("session_key");
        // A missing or empty session_key counts as a failed login; error_description is shown as a
        // toast when present.
        if(sessionKey == null || sessionKey.length() == 0) {
          String errMsg = uri.getQueryParameter("error_description");
          if(errMsg != null) {
            ToastUtils.show(errMsg, Toast.LENGTH_SHORT);
          }
          return false;
        }

        // new_platform 为 1 时附带平台下标
        int src = encodePlatformIndex("1".equals(uri.getQueryParameter("new_platform")), platform);
        // Bumps changeId and starts a refresh, whose result comes back through authCallback.
        refreshWithChangeId(context, src);
        return true;
      }
    } catch(Exception e) {
      Logger.info(TAG, "exception when parsing callback url");
    }
    return false;
  }


  /**
   * platformIndex comes from encodePlatformIndex, so a name that is not in defaultPlatforms sends
   * 0. The current changeId travels with the request.
   */
  public void login(final Context context, final EventParamHelper helper, final String src,
      final String ssoMid, final String ssoHaloId, String mobile, String key, String loginError,
      int captchaLen, String passportLogin) {
    int platformIndex = encodePlatformIndex(true, src);
    if(AppConfig.passportEnabled) {
      // When passport is enabled, nothing is sent and authCallback is never called unless
      // checkPlatform returns true first; its second value is passed on as the ticket.
      Pair<Boolean, String> verifyRes = StatisticConfig.checkPlatform(src);
      if(verifyRes.getFirst()) {
        LoginManager.getInstance()
            .loginWithTicket(context, helper, verifyRes.getSecond(), changeId, src,
                ssoMid, ssoHaloId, mobile, key, platformIndex, loginError,
                captchaLen, passportLogin, authCallback);
      }
    } else {
      LoginManager.getInstance()
          .login(context, helper, changeId, src, ssoMid, ssoHaloId,
              mobile, key, platformIndex, loginError,
              captchaLen, passportLogin, authCallback);
    }
  }

  /**
   * Shared by login, loginByPlatform, bindEmail and doRefresh. Both methods hop to
   * ThreadPoolHelper's main handler before touching the account fields.
   */
  private LoginResultListener authCallback = new LoginResultListener() {
    @Override
    public void onLoginSuccess(final LoginResult result, final int extra, int action) {
      // Marks the current change as refreshed and resets handledChangeId to -1. As a result,
      // onActivityVisible only refreshes again after its 20-minute window.
      refreshingId = changeId;

      handledChangeId = -1;

      ThreadPoolHelper.getMainHandler().post(new Runnable() {
        @Override
        public void run() {
          applyAccountInfo(result, extra);
        }
      });

    }

    @Override
    public void onLoginError(final int errCode, int action) {

      // For this code the current account is handed to TokenSdkManager.handleSessionExpired and an
      // AccountEvents.SessionExpiredEvent is reported, before the usual error handling.
      if(errCode == 10270313) {
        TokenSdkManager
            .handleSessionExpired(AccountHelper.getInstance().getCurrentAccount(), null, false,
                null);
        EventReporter.report(new AccountEvents.SessionExpiredEvent());
      }
      handledChangeId = -1;
      ThreadPoolHelper.getMainHandler().post(new Runnable() {
        @Override
        public void run() {
          handleError(errCode);
        }
      });

    }
  };

  /**
   * Unlike login, this path always requires StatisticConfig.checkPlatform to accept src, whatever
   * the passport setting.
   */
  public void loginByPlatform(final Context context, final EventParamHelper helper, String src,
      String clientId, String codeExtra) {
    int platformIndex = encodePlatformIndex(true, src);
    Pair<Boolean, String> verifyRes = StatisticConfig.checkPlatform(src);
    if(verifyRes.getFirst()) {
      LoginManager.getInstance()
          .loginByCode(context, helper, verifyRes.getSecond(), src, codeExtra, platformIndex, clientId, authCallback);
    }
  }

  /**
   * The email result goes to bindCallback, while any account data it produces comes back through
   * authCallback.
   */
  public void bindEmail(final Context context, String email, String pwd,
      EmailDialog.EmailBindCallback bindCallback) {
    LoginManager.getInstance()
        .bindEmail(context, email, pwd, bindCallback, authCallback);
  }

  /**
   * Returns the new changeId, which is also sent with the request so the response can be tied to
   * this change.
   */
  private int refreshWithChangeId(final Context context, int extra) {
    lastActionTime = System.currentTimeMillis();
    changeId++;
    handledChangeId = changeId;
    Platform currentPlatform = getInstance().getCurrentPlatform();
    String platform = currentPlatform == null ? null : getInstance().getCurrentPlatform().name;
    this.refreshInternalWithCode(context, platform, handledChangeId, extra);

    return handledChangeId;
  }

  /**
   * Passes a null platform when none is current.
   */
  public void refreshCurrent(final Context context) {
    Platform currentPlatform = getInstance().getCurrentPlatform();
    String platform = currentPlatform == null ? null : getInstance().getCurrentPlatform().name;
    refreshWith(context, platform);
  }

  public void refreshWith(final Context context, String platform) {
    refreshWithFlag(context, platform, null);
  }

  /*
   * 做刷新
   */
  public void refreshWithFlag(final Context context, String platform, Boolean exchange) {
    // Reuses handledChangeId instead of bumping changeId. The action code is 0, and exchange may
    // be null.
    doRefresh(context, platform, handledChangeId, 0, exchange);
  }

  /**
   * With buzz enabled it sets BuzzFeature on and AppSetting off before logging out. lastActionTime
   * is stamped whichever path is taken.
   */
  public void logout() {
    if(AppConfig.buzzEnabled) {
      BuzzFeature.INSTANCE.setEnabled(true);
      AppSetting.INSTANCE.setEnabled(false);
    }
    lastActionTime = System.currentTimeMillis();
    // The SDK path reports through logoutCallback; the other path runs requestLogout on a
    // high-priority worker thread.
    if(AppConfig.passportEnabled && StatisticConfig.isSdkLogoutEnabled()) {
      LoginManager.getInstance().logout(appContext, logoutCallback);
    } else {
      new AbsApiThread("LogoutThread", AbsApiThread.Priority.HIGH) {
        @Override
        public void run() {
          requestLogout();
        }
      }.start();
    }
  }

  /**
   * Runs off the main thread. Every outcome is announced to the logout listeners first and then
   * handed to the main-looper handler as message 1017 (success) or 1018 (failure, with the code in
   * arg1).
   */
  void requestLogout() {
    // Stays 18 when the response is empty or neither expired nor successful. A session-expired
    // body gives 105, and a thrown error is mapped by NetworkErrors.
    int errorCode = 18;
    try {
      RetrofitClient ssRetrofit = RetrofitClient.getInstance();
      // Built on each request, so a change of the API host setting after the class loaded (the
      // start loads it early) is followed.
      String response = ssRetrofit.get(buildUrl("/api/" + ApiConstants.apiVersion + "/auth/logout"));
      if(!StringUtils.isEmpty(response)) {
        JSONObject jsObj = new JSONObject(response);
        if(AbsApiThread.isSessionExpired(jsObj)) {
          errorCode = 105;
        } else if(AbsApiThread.isApiSuccess(jsObj)) {
          notifyLogout();
          // 退出登录成功，清理数据
          handler.sendEmptyMessage(1017);
          return;
        }
      }
    } catch(Throwable t) {
      errorCode = NetworkErrors.toErrorCode(appContext, t);
    }
    //退出登录失败
    notifyLoginError(errorCode, "error");

    // Code 105 from this path makes handleRefreshError clear the stored state without posting a
    // logged-out notification.
    Message message = handler.obtainMessage(1018);
    message.arg1 = errorCode;
    handler.sendMessage(message);
  }

  @Override
  public void handleMessage(Message msg) {
    // Every case runs on the main looper. Cases 1017 and 1018 post once more to ThreadPoolHelper's
    // main handler, so the state change happens after the current message.
    switch(msg.what) {
      // Unpacks the LoginInfo built by postLoginResult; arg1 carries the extra code or the string
      // resource id.
      case 1000: {
        if(msg.obj instanceof LoginInfo) {
          LoginInfo loginInfo = (LoginInfo) msg.obj;
          notifyLoginListeners(loginInfo.success, msg.arg1, loginInfo.result);
        }
        break;
      }
      // Copies a String payload into both userName and screenName without saving to preferences.
      case 1007: {
        if(msg.obj instanceof String) {
          userName = (String) msg.obj;
          screenName = userName;
        }
        break;
      }
      case 1017: {
        ThreadPoolHelper.getMainHandler().post(new Runnable() {
          @Override
          public void run() {
            clearLogin();
          }
        });
      }
      break;
      case 1018: {
        final int code = msg.arg1;
        ThreadPoolHelper.getMainHandler().post(new Runnable() {
          @Override
          public void run() {
            handleRefreshError(code);
          }
        });
      }
      break;
      default:
        break;
    }
  }

  /**
   * 清除用户登录相关的信息
   */
  public void clearLogin() {
    // Posts a result with success true and extra -6566, even when the account was already logged
    // out.
    clearState(true);
  }

  /**
   * Resets the fields and the platform flags only when logged in, so a second call changes
   * nothing. It then saves, logs out of the "facebook" and "line" platforms through LoginManager
   * and switches off the live-start flag.
   */
  private void clearState(boolean hasNotify) {

    if(loggedIn) {
      loggedIn = false;
      userId = 0;
      AppLog.setUserId(userId);
      userName = "";
      avatarUrl = "";
      email = "";
      emailVerifyStatus = 0;
      phoneVerified = false;
      phoneNumber = "";
      gender = 0;
      screenName = "";
      description = "";
      score = 0;
      verified = false;
      // Makes all three counters equal. onActivityVisible then returns at its first check until a
      // later change bumps changeId.
      changeId++;
      handledChangeId = changeId;
      refreshingId = handledChangeId;
      lastRefreshTime = 0;
      currentPlatform = null;

      // Clears loggedIn on each platform, but bound, selected, showed and expireTime stay in
      // memory; saveToPreferences still writes out showed and expireTime.
      for(Platform platform : defaultPlatforms) {
        platform.loggedIn = false;
      }

      saveToPreferences(appContext);

      // 退出Facebook和Line
      LoginManager.getInstance().logoutPlatform("facebook");
      LoginManager.getInstance().logoutPlatform("line");

      HeloLiveModel.INSTANCE.getCanStartLive().setValue(false);
    }
    // Callers pass false when a failure toast will be posted right after, so listeners get one
    // result instead of two.
    if(hasNotify) {
      postLoginResult(true, -6566, null);
    }

  }

  /**
   * Stamped by refreshWithChangeId, logout and applyAccountInfo.
   */
  long lastActionTime = 0;

  private void refreshInternal(final Context context, String platform, int changeId) {
    refreshInternalWithCode(context, platform, changeId, 0);
  }

  private void refreshInternalWithCode(final Context context, String platform, int changeId,
      int actionCode) {
    doRefresh(context, platform, changeId, actionCode, false);
  }

  /**
   * All refresh paths go through here. Results come back through authCallback, and when live is
   * enabled the anchor info is queried at the same time.
   */
  private void doRefresh(final Context context, String platform, int changeId, int actionCode,
      Boolean exchange) {

    lastRefreshTime = System.currentTimeMillis();
    LoginManager.getInstance()
        .refreshUserInfo(context, platform, changeId, actionCode, exchange, authCallback);

    if(StatisticConfig.isLiveEnabled()) {
      HeloLiveManager heloLiveManager = HeloLiveManager.INSTANCE;
      heloLiveManager.updateAnchorInfoAsync(true); //在刷新的时候，查询一下这个用户是否具备开播条件
    }
  }


  /**
   * Used only on the SDK logout path. It mirrors requestLogout: listeners first, then message 1017
   * or 1018.
   */
  private LogoutListener logoutCallback = new LogoutListener() {
    @Override
    public void onLogoutSuccess() {
      notifyLogout();
      handler.sendEmptyMessage(1017);
    }

    @Override
    public void onLogoutError(int errorCode, String errorMsg) {
      notifyLoginError(errorCode, errorMsg);
      // Example: SDK error 1 becomes 105, which clears the state in handleRefreshError; any other
      // code becomes 18 and only shows the general network error text.
      int showTextType = errorCode == 1 ? 105 : 18;
      Message message = handler.obtainMessage(1018);
      message.arg1 = showTextType;
      handler.sendMessage(message);
    }
  };



  /**
   * Wraps the result in a LoginInfo and sends it as message 1000. It is safe to call from any
   * thread, because listeners are reached only through the main-looper handler.
   */
  public void postLoginResult(boolean success, int extra, LoginResult result) {
    // When the pendingCount setting is on, every non-null result is forced to pendingCount 1
    // before it is delivered.
    if(AppSettingsManager.getInstance().accountSettings.pendingCountEnabled.get() && result != null) {
      result.pendingCount = 1;
    }
    Message msg = handler.obtainMessage(1000);
    msg.arg1 = extra;
    LoginInfo info = new LoginInfo();
    info.success = success;
    info.result = result;
    msg.obj = info;
    handler.sendMessage(msg);
  }

  // 根据错误码选择提示文案
  void handleRefreshError(int code) {
    // The default is the general network error text. 14 and 12 choose the timeout and
    // no-connection texts, and 105 keeps the default but first clears the state without notifying.
    int toast = R.string.ss_error_network_error;
    switch(code) {
      case 14: {
        toast = R.string.ss_error_network_timeout;
        break;
      }
      case 12: {
        toast = R.string.ss_error_no_connections;
        break;
      }
      case 105: {
        clearState(false);
        break;
      }
    }

    // The resource id travels as the extra code of a failed result; listeners read it from
    // msgCode.
    postLoginResult(false, toast, null);
  }

  /* 应用登录信息
   *
   */
  void applyAccountInfo(LoginResult result, int extra) {
    lastActionTime = System.currentTimeMillis();
    if(result == null) {
      return;
    }

    // save tracks whether any persisted field changed. The success flag decides whether the
    // caller's extra or the generic failure text is posted.
    boolean save = false;
    boolean success = true;
    int toast = R.string.ss_states_fail_unknown;

    // 校验uid
    if(result.userId != null && result.userId <= 0) {

      // 用户退出
      if(loggedIn) {
        // This reset, unlike clearState, leaves changeId, currentPlatform and the platform flags
        // alone and posts no logged-out result of its own.
        loggedIn = false;
        userId = 0;
        userName = "";
        email = "";
        emailVerifyStatus = 0;
        phoneVerified = false;
        phoneNumber = "";
        gender = 0;
        screenName = "";
        avatarUrl = "";
        description = "";
        score = 0;
        verified = false;
        authInfo = null;

        save = true;
      }

      success = false;
    } else {

      // On the first login since the load, the cookie manager is synced and bound and selected are
      // cleared on each platform below.
      boolean wasLoggedIn = loggedIn;
      if(!wasLoggedIn) {
        loggedIn = true;

        try {
          CookieSyncManager.getInstance().sync();
        } catch(Throwable e) {
        }

        save = true;
      }

      // A null userId in the result keeps the stored id. A positive new id is also passed to
      // AppLog.
      if(result.userId != null && userId != result.userId) {
        userId = result.userId;
        AppLog.setUserId(userId);
        save = true;
      }

      if((result.userName != null) && !StringUtils.equal(userName, result.userName)) {
        userName = result.userName;
        save = true;
      }

      if((result.email != null) && !StringUtils.equal(email, result.email)) {
        email = result.email;
        save = true;
      }

      if((emailVerifyStatus != result.emailVerifyStatus)) {
        emailVerifyStatus = result.emailVerifyStatus;
        save = true;
      }

      if((result.phoneNumber != null) && !TextUtils.equals(phoneNumber, result.phoneNumber)) {
        phoneNumber = result.phoneNumber;
        save = true;
      }

      if(phoneVerified != result.phoneVerified) {
        phoneVerified = result.phoneVerified;
        save = true;
      }

      if((result.screenName != null) && !StringUtils.equal(screenName, result.screenName)) {
        screenName = result.screenName;
        save = true;
      }

      if((result.gender != null) && (gender != result.gender)) {
        gender = result.gender;
        save = true;
      }

      if((result.description != null) && !StringUtils.equal(description, result.description)) {
        description = result.description;
        save = true;
      }

      if((result.avatarUrl != null) && !StringUtils.equal(avatarUrl, result.avatarUrl)) {
        avatarUrl = result.avatarUrl;
        save = true;
      }

      if(verified != result.verified) {
        verified = result.verified;
        save = true;
      }

      // pendingCount, authInfo and sessionExtra are updated in memory but do not set save. Only
      // authInfo is persisted, and only on the next save.
      if(result.pendingCount != null) {
        pendingCount = result.pendingCount;
      }

      if(result.authInfo != null) {
        authInfo = result.authInfo;
      }

      if(!TextUtils.isEmpty(result.sessionExtra)) {
        sessionExtra = result.sessionExtra;
      }
      currentPlatform = result.currentPlatform;
      extraFlag = result.extraFlag;

      // When skipPlatforms is set, every platform keeps its flags and tokens from before.
      // Otherwise each platform is first marked logged out and then filled from result.platforms
      // by name.
      if(!result.skipPlatforms) {
        // 更新平台
        for(Platform platform : this.loggedInPlatforms) {
          platform.loggedIn = false;

          if(!wasLoggedIn) {
            if(platform.bound || platform.selected) {
              save = true;
            }
            platform.bound = false;
            platform.selected = false;
          }

          // Only platforms named in result.platforms are marked logged in, and each gets its
          // tokens, ids and names copied, with expireTime set to -1.
          Platform boundPlatform = result.platforms.get(platform.name);
          if(null != boundPlatform) {
            platform.loggedIn = true;
            platform.accessToken = boundPlatform.accessToken;
            platform.refreshToken = boundPlatform.refreshToken;
            platform.userId = boundPlatform.userId;
            platform.userName = boundPlatform.userName;
            platform.screenName = boundPlatform.screenName;

            if(!wasLoggedIn && (!platform.bound || !platform.selected)) {
              save = true;
            }
            platform.expireTime = -1;
          }
        }
        // PLATFORM_E's login flag follows the result's phone number: empty or null means logged
        // out, and the number is stored in its userEmail field.
        Platform.PLATFORM_E.loggedIn = TextUtils.isEmpty(result.phoneNumber) ? false : true;
        Platform.PLATFORM_E.userEmail = result.phoneNumber;
      }

      // Set again after the platform loop so that a successful result always leaves the account
      // logged in.
      loggedIn = true;
    }

    if(save) {
      saveToPreferences(appContext);
    }

    // Example: a successful refresh started with extra 0x82 posts (true, 0x82, result); a failed
    // result posts (false, ss_states_fail_unknown, result).
    postLoginResult(success, success ? extra : toast, result);

    NativeProfileHelper.onUserChanged(appContext, userId);
  }

  /**
   * AppData hears each result before the registered listeners do. Null entries in the list are
   * skipped.
   */
  private void notifyLoginListeners(boolean success, int msgCode, LoginResult result) {
    AppData.getInstance().notifyLogin(success, msgCode, result);
    for(AccountRefreshListener listener : loginListeners) {
      if(listener != null) {
        listener.onLoginResult(success, msgCode, result);
      }
    }
  }

  void notifyLoginError(int errorCode, String errorMsg) {
    for(LogoutListener listener : accountListeners) {
      if(listener != null) {
        listener.onLogoutError(errorCode, errorMsg);
      }
    }
  }

  void notifyLogout() {
    for(LogoutListener listener : accountListeners) {
      if(listener != null) {
        listener.onLogoutSuccess();
      }
    }
  }


  /**
   * Maps an authCallback error code to a failure text, posting it with a null result.
   */
  void handleError(int errCode) {
    final boolean success = false;
    int toast = R.string.ss_states_fail_unknown;
    switch(errCode) {
      // A session-expired code also syncs refreshingId to changeId and clears the account
      // silently, so listeners get one failed result with the session-expire text.
      case 105: {
        refreshingId = changeId;
        toast = R.string.ss_states_fail_session_expire;
        clearState(false);
        break;
      }
      case 114: {
        toast = R.string.bind_account_error_has_connected_to_other_user;
        break;
      }
      case 111: {
        toast = R.string.ss_states_fail_bind_account;
        break;
      }
      case 12: {
        toast = R.string.ss_states_fail_no_connection;
        break;
      }
      case 15: {
        toast = R.string.ss_states_fail_network_error;
        break;
      }
      case 14: {
        toast = R.string.ss_states_fail_network_timeout;
        break;
      }
    }

    postLoginResult(success, toast, null);
  }

  /**
   * Checks loggedInPlatforms by name. An empty name, or a logged-out account, always gives false.
   */
  public boolean isPlatformLoggedIn(String pfStr) {
    boolean loggedIn = this.loggedIn;
    if(!loggedIn) {
      return false;
    }
    if(StringUtils.isEmpty(pfStr)) {
      return false;
    }
    for(Platform platform : this.loggedInPlatforms) {
      if(platform.loggedIn && platform.name.equals(pfStr)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Only tells whether the name is one of the configured platforms, whatever its login state.
   */
  public boolean hasPlatform(String pfStr) {
    for(Platform platform : this.defaultPlatforms) {
      if(platform.name.equals(pfStr)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Blocks until the first preference load has finished.
   */
  public boolean isLoggedIn() {
    awaitInit();
    return loggedIn;
  }

  /**
   * Runs callback at once when logged in, when buzz is off, or when source is "favourite" or
   * "follow" and the matching shareConfig switch is on. Example: source "follow" with
   * follow_enable true runs callback without a login.
   */
  public void requireLogin(final FragmentActivity activity, final String source,
      final Function0<Unit> callback) {
    // 收藏、关注在对应开关打开时无需登录
    if(!isLoggedIn() && AppConfig.buzzEnabled
           && (!"favourite".equals(source) || !SharePrefModel
        .getInstance().shareConfig.get().favourate_enable)
           && (!"follow".equals(source) || !SharePrefModel
        .getInstance().shareConfig.get().follow_enable)) {
      // callback runs only if this LoginCallback is invoked with true.
      showLoginDialog(activity, source, new LoginCallback() {
        @Override
        public void onResult(boolean success) {
          if(success) {
            callback.invoke();
          }
        }
      });
    } else {
      callback.invoke();
    }
  }

  /** The same as checkLoginWith (the hashtag page's follow buttons). */
  public void checkLogin(Context context, String from, EventParamHelper helper, final LoginCallback listener) {
    checkLoginWith(context, from, helper, listener);
  }

  /**
   * When logged in, the listener gets true synchronously. Otherwise it is passed to the login
   * navigator, and if no navigator or login navigator is available, nothing is shown and the
   * listener is not called.
   */
  public void checkLoginWith(Context context, String from, EventParamHelper helper,
      final LoginCallback listener) {
    if(isLoggedIn()) {
      listener.onResult(true);
    } else {
      NavigatorProvider bootstrap = AppBootstrapHolder.getInstance().getNavigatorProvider();
      if(bootstrap != null && bootstrap.getLoginNavigator() != null) {
        bootstrap.getLoginNavigator().showLogin(context, helper, from, listener);
      }
    }
  }

  /**
   * Each call creates an EventParamHelper named after this class. Buzz builds show the sign-in
   * hint dialog; other builds use the login navigator.
   */
  private void showLoginDialog(FragmentActivity context, String from, final LoginCallback listener) {
    EventParamHelper helper = new EventParamHelper(this.getClass().getName());
    if(AppConfig.buzzEnabled) {
      SignInHintDialog dialog = SignInDialogProvider.provideBuilder(context).setStatisticHelper(helper).setLoginFrom(from).build();
      dialog.setCancelable(true);
      dialog.show();
    } else {
      NavigatorProvider bootstrap = AppBootstrapHolder.getInstance().getNavigatorProvider();
      if(bootstrap != null && bootstrap.getLoginNavigator() != null) {
        bootstrap.getLoginNavigator().showLogin(context, helper, from, listener);
      }
    }
  }


  public String getAvatarUrl() {
    awaitInit();
    return avatarUrl;
  }

  public void setAvatarUrl(String avatarUrl) {
    setAvatarUrlAndNotify(avatarUrl, true);
  }

  /**
   * Notification uses a success result with extra 0 and a null LoginResult. The new value is not
   * saved to preferences here.
   */
  public void setAvatarUrlAndNotify(String avatarUrl, boolean notify) {
    this.avatarUrl = avatarUrl;
    if(notify) {
      notifyLoginListeners(true, 0, null);
    }
  }

  public String getUserName() {
    awaitInit();
    return userName;
  }

  public String getAuthInfo() {
    awaitInit();
    return authInfo;
  }

  public String getDescription() {
    awaitInit();
    return description;
  }

  public String getUserToken() {
    return userToken;
  }

  public void setUserToken(String token) {
    userToken = token;
  }

  public void setUserName(String name) {
    setUserNameAndNotify(name, true);
  }

  /**
   * Same pattern as setAvatarUrlAndNotify: memory only, with an optional success notification.
   */
  public void setUserNameAndNotify(String userName, boolean notify) {
    this.userName = userName;
    if(notify) {
      notifyLoginListeners(true, 0, null);
    }
  }

  /**
   * Always notifies, unlike the avatar and name setters, which can skip it.
   */
  public void setDescription(String description) {
    this.description = description;
    notifyLoginListeners(true, 0, null);
  }

  public long getUserId() {
    awaitInit();
    return userId;
  }

  /**
   * Must be called while holding lock, because it ends with lock.notifyAll, which needs the
   * monitor. It runs only once; later calls return at the initialized check.
   */
  public void loadFromPreferences(Context context) {
    if(initialized) {
      return;
    }

    // Mode 0 is Context.MODE_PRIVATE, the same file that saveToPreferences writes with the named
    // constant.
    SharedPreferences pref = context.getSharedPreferences("com.ss.spipe_setting", 0);

    loggedIn = pref.getBoolean("is_login", false);
    userId = pref.getLong("user_id", 0L);

    userName = pref.getString("user_name", "");
    email = pref.getString("email", "");
    emailVerifyStatus = pref.getInt("email_verify_status", 0);
    phoneNumber = pref.getString("phone_number", "");
    gender = pref.getInt("user_gender_v2", 0);
    screenName = pref.getString("screen_name", "");
    verified = pref.getBoolean("user_verified", false);
    avatarUrl = pref.getString("avatar_url", "");
    description = pref.getString("user_description", "");
    score = pref.getInt("user_score", 0);
    authInfo = pref.getString("user_auth_info", "");

    // 检查userId的合法性
    if(loggedIn && userId <= 0) {
      loggedIn = false;
      userId = 0;
    } else if(!loggedIn && userId > 0) {
      userId = 0;
    }

    // Raises changeId from 0 to 1 so it differs from handledChangeId, which lets the first
    // onActivityVisible refresh a restored login.
    changeId++;

    try {
      String str;
      HashMap<String, String> m = new HashMap<>();
      // Each string list is a comma-separated set of platform names. Example: "x,y" marks the
      // platforms named x and y in defaultPlatforms as bound; unknown names are ignored.
      str = pref.getString("platforms", null);
      String publishSelectStr =
          pref.getString("publish_selected_platforms", null); //拿到选择的信息
      String expireStr = pref.getString("expire_platforms", null);// 拿到是否过期的信息

      JSONObject expireJson;
      if(StringUtils.isEmpty(expireStr)) {
        expireJson = new JSONObject();
      } else {
        expireJson = new JSONObject(expireStr);
      }

      if(!StringUtils.isEmpty(str)) {
        String[] spStr = str.split(",");
        if(spStr.length > 0) {
          for(String snString : spStr) {
            m.put(snString, snString);
          }

          for(Platform platform : this.defaultPlatforms) {
            if(m.containsKey(platform.name)) {
              // 找到匹配的绑了的平台
              platform.bound = true;
            }
            // expire_platforms maps platform names to timestamps. A missing or JSON-null entry
            // leaves expireTime unchanged, and a non-numeric one gives -1.
            if(!expireJson.isNull(platform.name)) {
              platform.expireTime = expireJson.optLong(platform.name, -1);
            }
          }
        }
      }

      //设置选择的信息
      m.clear();
      if(!StringUtils.isEmpty(publishSelectStr)) {
        String[] spStr = publishSelectStr.split(",");
        if(spStr.length > 0) {
          for(String snString : spStr) {
            m.put(snString, snString);
          }

          for(Platform platform : this.defaultPlatforms) {
            if(m.containsKey(platform.name)) {
              // 找到匹配的平台
              platform.selected = true;
            }
          }
        }
      }
    } catch(Exception e) {
      Logger.info(TAG, "load selection exception: " + e);
    }

    try {
      String str;
      HashMap<String, String> m = new HashMap<>();
      str = pref.getString("showed_platforms", null);

      if(!StringUtils.isEmpty(str)) {
        String[] spStr = str.split(",");
        if(spStr.length > 0) {
          for(String snString : spStr) {
            m.put(snString, null);
          }

          for(Platform platform : this.defaultPlatforms) {
            // 找到匹配的平台
            if(m.containsKey(platform.name)) {
              platform.showed = true;
            }
          }
        }
      }
    } catch(Exception e) {
      Logger.info(TAG, "load showed platform exception: " + e);
    }

    // Platform logins are never restored from disk. They stay off until a refresh result passes
    // through applyAccountInfo.
    for(Platform platform : this.loggedInPlatforms) {
      platform.loggedIn = false;
    }

    if(userId > 0) {
      AppLog.setUserId(userId);
    }
    // initialized is set only after every field is loaded, so threads woken by notifyAll see
    // complete data.
    this.initialized = true;

    lock.notifyAll();
  }

  /**
   * Writes the account fields and the three platform name lists to the same preferences file that
   * loadFromPreferences reads. The edit is committed through PrefsUtils.apply.
   */
  public void saveToPreferences(Context context) {
    StringBuilder sb;
    StringBuilder sb1;
    StringBuilder sb2;
    String platformStr;
    String publishPf;
    String showedPf;
    boolean f;
    sb = new StringBuilder();
    f = true;
    // A platform is written as bound only while it is also logged in, so a logged-out account
    // saves an empty list.
    for(Platform pf : this.defaultPlatforms) {
      if(pf.loggedIn && pf.bound) {
        if(false == f) {
          sb.append(",");
        }
        f = false;
        String str = pf.name;
        sb.append(str);
      }
    }
    platformStr = sb.toString();

    sb1 = new StringBuilder();
    f = true;
    for(Platform pf : this.defaultPlatforms) {
      if(pf.loggedIn && pf.selected) {
        if(false == f) {
          sb1.append(",");
        }
        f = false;
        String str = pf.name;
        sb1.append(str);
      }
    }
    publishPf = sb1.toString();

    sb2 = new StringBuilder();
    f = true;
    // showed is written whatever the login state, so it survives logout.
    for(Platform pf : this.defaultPlatforms) {
      if(pf.showed) {
        if(false == f) {
          sb2.append(",");
        }
        f = false;
        String str = pf.name;
        sb2.append(str);
      }
    }
    showedPf = sb2.toString();

    final JSONObject json = new JSONObject();
    // Only positive expiry times are stored; -1 is dropped, and on load the platform keeps
    // whatever expireTime it already has.
    for(Platform platform : this.defaultPlatforms) {
      if(platform.expireTime > 0) {
        try {
          json.put(platform.name, platform.expireTime);
        } catch(JSONException e) {
        }
      }
    }

    SharedPreferences pref =
        context.getSharedPreferences("com.ss.spipe_setting", Context.MODE_PRIVATE);

    SharedPreferences.Editor ed = pref.edit();

    ed.putString("platforms", platformStr);
    ed.putString("publish_selected_platforms", publishPf);
    ed.putString("expire_platforms", json.toString());
    ed.putString("showed_platforms", showedPf);
    // Any stored "session" entry is deleted on each save.
    ed.remove("session");
    ed.putBoolean("is_login", loggedIn);
    ed.putLong("user_id", userId);
    ed.putString("email", email);
    ed.putInt("email_verify_status", emailVerifyStatus);
    ed.putString("phone_number", phoneNumber);
    ed.putString("user_name", userName);
    ed.putInt("user_gender_v2", gender);
    ed.putString("screen_name", screenName);
    ed.putBoolean("user_verified", verified);
    ed.putString("avatar_url", avatarUrl);
    ed.putString("user_description", description);
    ed.putInt("user_score", score);
    ed.putString("user_auth_info", authInfo);
    PrefsUtils.apply(ed);
  }


  /**
   * Marks the platform as shown and saves before sending the share request. The GET runs on a
   * low-priority worker thread, and any error is only logged.
   */
  public void shareAppUponAuth(Context context, Platform platform) {
    platform.showed = true;
    saveToPreferences(context);
    final String url = appSharePath + "?platform=" + platform.name;
    new AbsApiThread("ShareAppUponAuth", AbsApiThread.Priority.LOW) {
      @Override
      public void run() {
        try {
          RetrofitClient ssRetrofit = RetrofitClient.getInstance();
          ssRetrofit.get(url);
        } catch(Throwable e) {
          Logger.error(TAG, "app_share exception:" + e);
        }
      }
    }.start();
  }

  /**
   * expPf is a comma-separated list of platform names. At most one dialog is shown: for the first
   * platform in defaultPlatforms that is listed and due.
   */
  public void showExpireDialog(String expPf, final Context context) {
    if(StringUtils.isEmpty(expPf) || context == null) {
      return;
    }

    String[] spStr = expPf.split(",");
    for(Platform platform : this.defaultPlatforms) {
      // 找到匹配的平台
      boolean show = false;
      // Due means expireTime is -1 or more than 15 days old. 15 * 24 * 3600 * 1000L is
      // 1,296,000,000 ms, and the L suffix makes the product a long.
      for(String str : spStr) {
        if(platform.name.equals(str)) {
          // 已过期或者时间超过15天
          if(platform.expireTime == -1
                 || System.currentTimeMillis() - platform.expireTime > 15 * 24 * 3600 * 1000l) {
            expiredPlatform = platform;
            show = true;
          }
          if(show) {
            break;
          }
        }
      }

      if(show && appContext != null) {
        // Returns without showing anything when the context is no longer alive, and stops checking
        // the remaining platforms.
        if(!PageUtils.isAlive(context)) {
          return;
        }
        final String name = appContext.getString(platform.nameResId);
        AlertDialog.Builder builder = ViewUtils.createAlertDialogBuilder(context);
        builder.setPositiveButton(R.string.expire_platform_dlg_ok,
            new DialogInterface.OnClickListener() {

              @Override
              public void onClick(DialogInterface dialog, int which) {
                if(!PageUtils.isAlive(context)) {
                  return;
                }
                dialog.dismiss();
                if(expiredPlatform != null) {
                  LoginManager.getInstance().authorize(context, expiredPlatform.name, (Bundle) null);
                }
                expiredPlatform = null;
              }
            });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
            if(!PageUtils.isAlive(context)) {
              return;
            }
            dialog.dismiss();
            if(expiredPlatform != null) {
              // Cancelling stamps the current time as expireTime, which postpones the next prompt
              // for this platform by 15 days.
              expiredPlatform.expireTime = System.currentTimeMillis();
            }
            expiredPlatform = null;
          }
        });

        builder.setMessage(String.format(context.getString(R.string.expire_platform_dlg_content), name));
        builder.show();

        // Stops after the first dialog, so only one platform is prompted per call.
        break;
      }
    }
  }

  /**
   * Does nothing for a null or finishing activity. The "known" button only closes the dialog.
   */
  public static void showBindAccountError(final Activity activity) {
    if(activity == null || activity.isFinishing()) {
      return;
    }

    AlertDialog.Builder builder = ViewUtils.createAlertDialogBuilder(activity);
    builder.setTitle(R.string.tip);
    builder.setMessage(R.string.ss_states_fail_bind_account);
    builder.setPositiveButton(activity.getString(R.string.label_known),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {}
        });
    builder.setNegativeButton(activity.getString(R.string.label_need_help),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // The feedback screen opens with a fixed app key, tab index 2 and an anchor, plus the
            // statistics fields that StatisticUtils adds for the activity.
            Bundle bundle = new Bundle();
            bundle.putString("key_appkey", "FEEDBACK_APP_KEY_PLACEHOLDER");
            bundle.putInt("tab_name", 2);
            bundle.putString("anchor", "faq-76");

            StatisticUtils.fillBundle(bundle, activity);
            FeedbackManager.getInstance().openFeedback(activity, bundle);
          }
        });
    builder.show();

  }

  /**
   * text is a JSON object of templates keyed by target. Placeholders such as {name} or {name:N}
   * are replaced with shareInfo values, where N caps the length. An empty text returns "", and a
   * parse error returns whatever was built before it.
   */
  public static String buildShareText(String target, String text, Map<String, String> shareInfo) {

    StringBuilder sb = new StringBuilder();

    if(StringUtils.isEmpty(text)) {
      return sb.toString();
    }

    try {
      JSONObject jsonObj = new JSONObject(text);

      String temp = jsonObj.optString(target);
      // An empty target skips templating and returns shareInfo's "share_url", which may be null.
      if(target.equals("")) {
        return shareInfo.get("share_url");
      }

      // Group 1 is the key and group 4 the digits after any colons. Example: "{title:5}" gives key
      // "title" and length "5", and "{url}" gives an empty group 4.
      String patternStr = "\\{([a-zA-Z0-9_]+)(([:]*)([0-9_]*))\\}";
      Pattern pattern = Pattern.compile(patternStr);
      Matcher matcher = pattern.matcher(temp);

      int lastPos = 0;

      while(matcher.find()) {
        String item = matcher.group(1);
        String trim = matcher.group(4);

        String val = shareInfo.get(item);
        if(val == null) {
          val = "";
        }

        // Example: title "Hello world" with length 5 has 11 > 5 characters, so it becomes
        // "Hello..."; a value no longer than N is kept whole. A length such as "1_2" fails to
        // parse and keeps the whole value.
        if(!StringUtils.isEmpty(trim)) {
          boolean clip;
          int max = val.length();
          try {
            int num = Integer.parseInt(trim);
            if(max > num) {
              clip = true;
              max = num;
            } else {
              clip = false;
            }
          } catch(Exception e) {
            clip = false;
          }

          // A limit of 0 on a non-empty value leaves just "...". A missing key has become "" by
          // this point, so it adds nothing.
          String chop = max > 0 ? val.substring(0, max) : "";
          val = chop + (clip ? "..." : "");
        }

        // Copies the literal text between the previous match and this one, then the value. The
        // tail after the last match is appended once the loop ends.
        sb.append(temp.substring(lastPos, matcher.start()));
        sb.append(val);

        lastPos = matcher.end();
      }

      sb.append(temp.substring(lastPos, temp.length()));
    } catch(Exception e) {
      Logger.info(TAG, "get share template error:" + e);
    }

    return sb.toString();
  }

  /**
   * Runs for every posted result because the singleton registers itself as a listener. It copies
   * the login flag to SettingsStore and the user id to I18nCache as text, which is "0" when logged
   * out.
   */
  @Override
  public void onLoginResult(boolean success, int extra, LoginResult result) {
    SettingsStore.getInstance().setLoggedIn(isLoggedIn());

    I18nCache.getInstance().setUserId(String.valueOf(getUserId()));
  }

  /**
   * Kept under its own key, which saveToPreferences and clearState never touch, so the value
   * outlives logout.
   */
  public void setLatestLoggedEmail(String email) {
    final SharedPreferences pref =
        appContext.getSharedPreferences("com.ss.spipe_setting", 0);
    pref.edit().putString("latest_logged_email", email).apply();
  }

  public String getLatestLoggedEmail() {
    final SharedPreferences pref =
        appContext.getSharedPreferences("com.ss.spipe_setting", 0);
    return pref.getString("latest_logged_email", "");
  }


  /**
   * Returns the same shared object each time, refreshed from the current account. A reference held
   * from an earlier call changes along with it.
   */
  public static CommentDetail.CommentProfile getCommentProfile() {
    emptyDetail.update(getInstance().getUserId(), getInstance().getUserName(),
        getInstance().getAvatarUrl(), getInstance().isVerified(), getInstance().getAuthInfo());
    return emptyDetail;
  }

  /**
   * Payload of message 1000, carrying the outcome and the optional LoginResult to handleMessage.
   */
  public static class LoginInfo {
    public boolean success;
    public LoginResult result;
  }

  /**
   * Called with true once the user is logged in; checkLoginWith calls it synchronously when a
   * login already exists.
   */
  public interface LoginCallback {
    void onResult(boolean success);
  }

  /** Whether the app shows its night theme (AppCompat's default night mode). */
  public boolean isNightMode() {
    return androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode()
        == androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES;
  }
}
