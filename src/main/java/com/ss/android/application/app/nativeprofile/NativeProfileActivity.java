/*
 * Hosts a ProfileFragment inside native_profile_layout and routes back navigation through it.
 * onCreate passes the launching intent's extras both to the activity's event parameter helper and
 * to the fragment as arguments, and keeps the fragment as the NativeProfileHost. A back press goes
 * first to the host, then pops the fragment back stack, and only then finishes the activity. When
 * this activity is the task root, finishing it starts the app's launch intent, either from
 * onBackPressed or from onPause. The launchIntentStarted flag stops both paths from firing for the
 * same exit.
 */
package com.ss.android.application.app.nativeprofile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ss.android.application.app.mainpage.RootViewHost;
import com.ss.android.application.article.detail.SourceParamProvider;
import com.ss.android.article.master.R;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.framework.statistic.ErrorReporter;
import com.ss.android.framework.statistic.event.StatisticEvent4;
import com.ss.android.uilib.utils.ActivityUtils;
import com.ss.android.utils.app.AppIntentFactory;

public class NativeProfileActivity extends AbsSlideBackActivity implements View.OnClickListener, RootViewHost, SourceParamProvider {
  /**
   * Set once in onCreate to the fragment that was just committed, and null before that, so
   * onBackPressed tolerates null.
   */
  private NativeProfileHost host;
  private View rootView;
  /**
   * Set by onBackPressed just before it starts the launch intent, so the onPause that follows
   * finishing does not start a second one.
   */
  private boolean launchIntentStarted;

  @Override
  public ViewGroup getRootViewGroup() {
    View view;
    // Returns null when the root view is missing, which is the case before onCreate, or when it is
    // not a ViewGroup.
    if (this.rootView instanceof ViewGroup) {
      view = this.rootView;
    } else {
      view = null;
    }
    return (ViewGroup) view;
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.native_profile_activity;
  }

  @Override
  public StatisticEvent4 buildSourceParam(boolean z) {
    return null;
  }

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    applyThemeColor(getResources().getColor(R.color.white));
    ActivityUtils.applyWindowStyle(this);
    Intent intent = getIntent();
    if (intent != null) {
      // getExtras may be null when the intent carries no extras.
      getEventParamHelper().readBundle(intent.getExtras());
    }
    this.rootView = findViewById(R.id.native_profile_layout);
    Fragment profileFragment = new ProfileFragment();
    Bundle bundle2 = null;
    if (intent != null) {
      bundle2 = intent.getExtras();
    }
    // With no launching intent the fragment gets null arguments.
    profileFragment.setArguments(bundle2);
    getSupportFragmentManager().beginTransaction().replace(R.id.native_profile_layout, profileFragment).commit();
    // The fragment is kept as NativeProfileHost through this cast, so ProfileFragment has to
    // implement that interface or onCreate throws ClassCastException.
    this.host = (NativeProfileHost) profileFragment;
  }

  @Override
  protected void onSlideBack() {
    super.onSlideBack();
  }

  @Override
  public StatisticEvent4 getSourceParam() {
    return null;
  }

  @Override
  protected void onDestroy() {
    try {
      // An exception thrown during the superclass teardown is reported and swallowed rather than
      // crashing the app.
      super.onDestroy();
    } catch (Exception e) {
      ErrorReporter.report(e);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Return to the main app when this page was the last one in its task.
    if (isFinishing() && isTaskRoot() && !launchIntentStarted) {
      startActivity(AppIntentFactory.getLaunchIntent(this, "com.ss.android.article.master"));
    }
  }

  @Override
  public void onActivityResult(int i, int i2, Intent intent) {
    super.onActivityResult(i, i2, intent);
  }

  @Override
  public void onBackPressed() {
    NativeProfileHost nativeProfileHost = this.host;
    // If the host consumes the press, for example by dismissing an avatar preview, nothing else
    // happens.
    if (nativeProfileHost == null || !nativeProfileHost.handleBackPressed()) {
      Intent intent = null;
      // Popping a fragment consumes the press without finishing the activity.
      if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
        getSupportFragmentManager().popBackStack();
        return;
      }
      // Task root is checked before super.onBackPressed finishes the activity.
      if (isTaskRoot()) {
        intent = AppIntentFactory.getLaunchIntent(this, "com.ss.android.article.master");
      }
      super.onBackPressed();
      if (intent != null) {
        // The flag is set before startActivity, so the onPause triggered by finishing sees it and
        // skips its own launch.
        launchIntentStarted = true;
        startActivity(intent);
      }
    }
  }

  @Override
  public void onClick(View view) {
  }

  public NativeProfileHost getHost() {
    return this.host;
  }
}
