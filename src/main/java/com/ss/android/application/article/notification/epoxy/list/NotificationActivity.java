/*
 * Hosts the notification list fragment under a title bar, handing it the launching intent's
 * extras. When launched from a notification that carries a message URL, it dispatches that URL one
 * second later through the schema dispatcher. Backing out of an activity that is the root of its
 * task opens the home screen instead of leaving the app.
 */
package com.ss.android.application.article.notification.epoxy.list;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ss.android.application.app.schema.SchemaDispatcher;
import com.ss.android.article.master.R;
import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.framework.statistic.ErrorReporter;
import com.ss.android.uilib.utils.ActivityUtils;
import com.ss.android.utils.app.AppIntentFactory;

import java.util.concurrent.TimeUnit;

public class NotificationActivity extends AbsSlideBackActivity {
  /**
   * Converting milliseconds to milliseconds leaves 1000 unchanged, so the delay is one second.
   */
  public static final long OPEN_DELAY_MILLIS = TimeUnit.MILLISECONDS.toMillis(1000);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ActivityUtils.setStatusBarColor(this, androidx.core.content.ContextCompat.getColor(this, R.color.white));
    NotificationFragment fragment = new NotificationFragment();
    if (getIntent() != null) {
      fragment.setArguments(getIntent().getExtras());
    }
    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    initViews();
    setTitle(getString(R.string.bottom_tab_me_notifications));

    openMessageUrl();
  }

  private void openMessageUrl() {
    final Intent intent = getIntent();
    if (intent == null) return;
    try {
      boolean fromNotification = intent.getBooleanExtra("from_notification", false);
      if (!fromNotification) return;

      final String url = intent.getStringExtra("message_open_url");
      if (TextUtils.isEmpty(url)) return;

      // Posting on the decor view delays the dispatch by OPEN_DELAY_MILLIS; failures inside the
      // delayed task are swallowed, while failures while reading the intent are reported.
      getWindow().getDecorView().postDelayed(new Runnable() {
        @Override
        public void run() {
          try {
            // Copies all extras so the target page receives the same keys this activity was
            // started with.
            Bundle bundle = new Bundle(intent.getExtras());
            SchemaDispatcher.getInstance().dispatch(NotificationActivity.this, url, bundle, getEventParamHelper());
          } catch (Exception e) {
          }
        }
      }, OPEN_DELAY_MILLIS);
    } catch (Exception e) {
      ErrorReporter.report(e);
    }
  }

  protected void initViews() {
    initTitleBar();
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();

    // Checked after super has started finishing, so a task opened straight into this page lands on
    // the home screen with quick_launch set instead of closing.
    if (isTaskRoot()) {
      Intent mainIntent = AppIntentFactory.getLaunchIntent(this, AppConfig.homeActivity);
      if (mainIntent != null) {
        mainIntent.putExtra("quick_launch", true);
        startActivity(mainIntent);
      }
    }
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.notification_activity;
  }
}
