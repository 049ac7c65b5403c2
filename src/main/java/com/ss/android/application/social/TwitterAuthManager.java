/*
 * Wraps Twitter SDK sign-in. initTwitter sets up the SDK once with the consumer key, the secret
 * and the shared thread pool. authorize starts a sign-in with a new TwitterAuthClient, and the
 * host activity must pass its results to onActivityResult so that client can finish it. The
 * singleton keeps only the latest client, so request codes and results belong to the sign-in
 * started last. isLoggedIn needs both an active SDK session and a matching login state from the
 * share account manager.
 */
package com.ss.android.application.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ss.android.application.article.share.account.ShareAccountManager;
import com.ss.android.network.threadpool.ThreadPoolProvider;
import com.ss.android.application.social.Callback;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.concurrent.atomic.AtomicBoolean;

public class TwitterAuthManager {
  private static volatile TwitterAuthManager sInstance = null;

  private static AtomicBoolean sInitialized = new AtomicBoolean(false);

  private TwitterAuthClient authHandler;

  private TwitterAuthManager() {
  }

  public static TwitterAuthManager getInstance() {
    // Double-checked locking, where volatile makes the fully built instance visible to other
    // threads.
    if (sInstance == null) {
      synchronized (TwitterAuthManager.class) {
        if (sInstance == null) {
          sInstance = new TwitterAuthManager();
        }
      }
    }

    return sInstance;
  }

  public static void initTwitter(Context ctx, String twitterConsumerKey,
                                 String twitterConsumerSecret) {
    // compareAndSet lets only the first call initialize the SDK. Later calls, even with other
    // keys, are ignored.
    if (sInitialized.compareAndSet(false, true)) {
      Twitter.initialize(
          new TwitterConfig.Builder(ctx)
              .twitterAuthConfig(new TwitterAuthConfig(twitterConsumerKey, twitterConsumerSecret))
              .executorService(ThreadPoolProvider.getExecutor())
              .debug(false)
              .build()
      );
    }
  }

  /**
   * Twitter认证方法
   */
  public void authorize(Activity activity, final Callback<TwitterSession> callback) {
    // A null activity or callback returns without starting a sign-in, and any earlier client is
    // kept.
    if (activity == null || callback == null) {
      return;
    }

    authHandler = new TwitterAuthClient();
    authHandler.authorize(activity, callback);
  }

  /**
   * 当调用startActivityForResult(intent,requestCode)有返回值时会回调此方法
   */
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    // Before any authorize, getRequestCode returns 0. Results are forwarded only when they carry
    // the current client's request code.
    if (requestCode == getRequestCode()) {
      if (authHandler != null) {
        authHandler.onActivityResult(requestCode, resultCode, intent);
      }
    }
  }

  /**
   * 获得当前的requestCode
   *
   * @return requestCode
   */
  public int getRequestCode() {
    return authHandler == null ? 0 : authHandler.getRequestCode();
  }

  /**
   * Twitter登录状态
   */
  public boolean isLoggedIn() {
    TwitterSession sesison =
        TwitterCore.getInstance().getSessionManager().getActiveSession();
    int loginstate = ShareAccountManager.getInstance().getLoginState();

    // True only when the login state is 1 or 2 and an active session exists.
    return (loginstate == 1
        || loginstate == 2)
        && sesison != null;
  }
}
