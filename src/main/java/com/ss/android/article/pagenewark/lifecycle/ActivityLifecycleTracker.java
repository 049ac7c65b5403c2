/*
 * Application-wide activity lifecycle listener that derives foreground and background transitions
 * and per-page stay times. A resume while the app counts as away sets the foreground state and
 * reports an enter event. Each pause posts a delayed message, and if no resume cancels it within
 * 800 ms, handleMsg marks the app as backgrounded and reports exit events with the session length.
 * Per-activity resume timestamps, keyed by the activity's hash code, produce a page-stay event on
 * each pause. Activities that AdEventBus says to ignore are skipped in every callback.
 */
package com.ss.android.article.pagenewark.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.init.ActivityInitializer;
import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.buzz.event.BuzzEvents;
import com.ss.android.buzz.publish.dynamicfeature.UGCDynamicFeatureHelper;
import com.ss.android.framework.event.AdEventBus;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.page.AppStateManager;
import com.ss.android.framework.statistic.ActivityStatistics;
import com.ss.android.framework.statistic.event.AppEvents;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.utils.ExceptionReporter;
import com.ss.tracker.ActivityTracker;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks, MessageHandler.MessageListener {
  /**
   * The what code of the delayed exit message. handleMsg, removeMessages and obtainMessage use the
   * literal 100, which must stay equal to this value.
   */
  private final int exitMessageWhat = 100;
  /**
   * Grace period between one activity's pause and the next one's resume, so that moving between
   * screens inside the app is not reported as leaving it.
   */
  private final long exitDelayMillis = 800;
  private Handler handler = new MessageHandler(this);
  /**
   * Maps String.valueOf(activity.hashCode()) to the elapsedRealtime of that activity's last
   * resume. Entries are removed on pause.
   */
  protected androidx.collection.ArrayMap<String, Long> activityStartTimes = new androidx.collection.ArrayMap<>();
  /**
   * True when the next resume counts as entering the app: at start, and again after
   * reportPageExit.
   */
  private boolean firstResume = true; // visible return
  private boolean isPaused = true;
  private long enterTime = 0;
  /**
   * Counts resumes of non-ignored activities for the tracker's whole lifetime and is never reset.
   */
  private int resumeCount = 0;

  public ActivityLifecycleTracker() {
  }

  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    if (!AdEventBus.shouldIgnore(activity)) {
      new ActivityInitializer(activity).init();
      AdEventBus.onCreate(activity);
    }
  }

  public void onActivityStarted(Activity activity) {
    if (!AdEventBus.shouldIgnore(activity)) {
    }
  }

  public void onActivityResumed(Activity activity) {
    if (!AdEventBus.shouldIgnore(activity)) {
      resumeCount++;
      // Cancels a pending exit from the previous pause, so switching activities within 800 ms does
      // not report a background transition.
      handler.removeMessages(100);
      isPaused = false;
      // Copying and then clearing the flag means only the first resume after a real exit reports
      // an enter event.
      boolean visReturn = firstResume;
      firstResume = false;
      if (visReturn) {
        String activityName = null;
        if (activity != null) {
          activityName = activity.getClass().getSimpleName();
        } else {
          activityName = "";
        }
        AppStateManager.getInstance().setBackground(false, activityName);
        enterTime = SystemClock.elapsedRealtime();
        AppEvents.EnterEvent enterEvent = new AppEvents.EnterEvent();
        enterEvent.mEnterPage = activityName;
        EventReporter.report(activity, enterEvent);
      }
      try {
        if (activity != null) {
          // Overwrites any earlier start time stored under the same key.
          String key = String.valueOf(activity.hashCode());
          activityStartTimes.put(key, SystemClock.elapsedRealtime());
        }
      } catch (Exception e) {
        // ignore
      }
      AppData.getInstance().onActivityResume(activity);
      try {
        AdEventBus.onResume(activity);
      } catch (Exception e) {
        // ignore
      }
      // Runs in Buzz from the second resume onward, and only if the helper says it should load.
      // The first resume never triggers it.
      if (AppConfig.isBuzz && resumeCount > 1 && UGCDynamicFeatureHelper.INSTANCE.shouldLoad()) {
        UGCDynamicFeatureHelper.INSTANCE.load(false, activity.getApplication());
      }
    }
  }

  public void onActivityPaused(Activity activity) {
    if (!AdEventBus.shouldIgnore(activity)) {
      AppData.getInstance().onActivityPause(activity);
      isPaused = true;
      // The message carries the simple class name, or an empty string, for the exit event. It
      // fires after 800 ms unless a resume removes it first.
      Message msg = handler.obtainMessage(100);
      msg.obj = (activity != null) ? activity.getClass().getSimpleName() : "";
      handler.sendMessageDelayed(msg, exitDelayMillis);
      try {
        if (activity != null) {
          String key = String.valueOf(activity.hashCode());
          Long startTime = activityStartTimes.get(key);
          // A missing start time becomes 0, which reportPageStay treats as having no data and
          // skips.
          reportPageStay(startTime != null ? startTime : 0, activity.getClass().getSimpleName());
          activityStartTimes.remove(key);
        }
      } catch (Exception e) {
        // ignore
      }
      try {
        AdEventBus.onPause(activity);
      } catch (Exception ex) {
        ExceptionReporter.report(ex);
      }
    }
  }

  public void onActivityStopped(Activity activity) {
    if (!AdEventBus.shouldIgnore(activity)) {
    }
  }

  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    if (!AdEventBus.shouldIgnore(activity)) {
    }
  }

  public void onActivityDestroyed(Activity activity) {
    if (!AdEventBus.shouldIgnore(activity)) {
      ActivityTracker.release(activity);
      ActivityStatistics.getInstance().onActivityDestroyed(activity);
    }
  }

  @Override // com.ss.android.framework.handler.MessageHandler.MessageListener
  public void handleMsg(Message msg) {
    // Only what 100 is handled. Any other message is ignored.
    switch (msg.what) {
      case 100:
        reportPageExit((String) (msg.obj));
        break;
    }
  }

  private void reportPageExit(String activityName) {
    // Proceeds only if an enter has been recorded and no resume has happened since the pause.
    // Setting firstResume back to true makes the next resume report an enter again.
    if (!firstResume && isPaused) {
      firstResume = true;
      AppStateManager.getInstance().setBackground(true, activityName);
      long startTime = enterTime;
      enterTime = 0;
      AppEvents.ExitEvent leaveEvent = new AppEvents.ExitEvent();
      leaveEvent.mExitPage = activityName;
      // Stay time is converted to seconds: with enterTime at 10,000 ms and the clock at 25,500 ms,
      // the result is 15.5.
      double stayTime = SystemClock.elapsedRealtime() - startTime;
      leaveEvent.mStayTime = stayTime / 1000.0;
      EventReporter.report(ArticleApplication.getInstance(), leaveEvent);
      BuzzEvents.AppExitEvent buzzEvent = new BuzzEvents.AppExitEvent(leaveEvent.mExitPage, leaveEvent.mStayTime);
      EventReporter.report(ArticleApplication.getInstance(), buzzEvent);
    }
  }

  private void reportPageStay(long startTime, String pageName) {
    // A startTime of 0 means no resume was recorded. Otherwise a resume at 5,000 ms and a pause at
    // 7,250 ms report 2.25 seconds.
    if (startTime > 0) {
      AppEvents.PageStayEvent stayEvent = new AppEvents.PageStayEvent();
      stayEvent.mPage = pageName;
      double stayTime = SystemClock.elapsedRealtime() - startTime;
      stayEvent.mStayTime = stayTime / 1000.0;
      EventReporter.report(ArticleApplication.getInstance(), stayEvent);
    }
  }
}
