/*
 * Startup module that defers push, job scheduling and reporting setup until after launch.
 * onAppCreate initializes the monitor and posts initAfterLaunch seven seconds later, and a
 * bootFinished event can trigger it sooner. initAfterLaunch posts its work to the work handler,
 * where the hasInitialized flag lets only the first run do anything. That run registers background
 * and foreground listeners that schedule or cancel cache-clean jobs and flush pending package
 * events. It then sends launch and active events, schedules jobs, updates settings, initializes
 * push and tracking, resumes downloads and registers cache paths for cleaning.
 */
package com.ss.android.article.pagenewark.dns;

import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.text.TextUtils;

import com.gcm.account.SyncAdapterUtils;
import com.gcm.alarm.clock.AlarmPushConfig;
import com.gcm.event.AppActiveEventSender;
import com.gcm.heartbeat.GcmHeartBeatHelper;
import com.gcm.job.AlarmJobManager;
import com.gcm.job.JobManager;
import com.gcm.sdk.PushSdkHelper;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.DebugSwitch;
import com.ss.android.application.app.core.util.slardar.monitor.SlardarMonitor;
import com.ss.android.application.app.launch.LaunchReporter;
import com.ss.android.application.app.notify.strategy.NotifyStrategyManager;
import com.ss.android.application.app.packages.util.PackageJsonUtils;
import com.ss.android.application.article.ad.event.AdEvents;
import com.ss.android.application.article.video.download.DownloadStateHelper;
import com.ss.android.application.social.CacheDirUtils;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.article.pagenewark.init.LaunchInfo;
import com.ss.android.article.pagenewark.bootstrap.AppModule;
import com.ss.android.buzz.event.BuzzEvents;
import com.ss.android.framework.page.AppStateManager;
import com.ss.android.framework.retrofit.RetrofitSettings;
import com.ss.android.framework.settings.AppFlags;
import com.ss.android.framework.settings.SettingsManager;
import com.ss.android.framework.statistic.StatisticConfig;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.usage.CacheCleanService;
import com.ss.android.network.threadpool.TaskExecutors;
import com.ss.android.tracking.TrackingSdk;
import com.ss.android.utils.ExceptionReporter;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.android.utils.startup.StartupReporter;

import org.json.JSONObject;

import java.io.File;

public class StartupTaskPush implements AppModule {

  @Override
  public void onAppCreate(Application app) {
    SlardarMonitor.init();
    // The delay is 7000 ms. If bootFinished arrives first, this later run finds hasInitialized
    // already set and returns.
    TaskExecutors.getWorkHandler().postDelayed(new Runnable() {
      @Override
      public void run() {
        initAfterLaunch(app);
      }
    }, 7000);
  }

  @Override
  public void onEvent(String source) {
    // Only the exact source string bootFinished triggers early init. Null or any other value is
    // ignored.
    if (TextUtils.equals(source, "bootFinished")) {
      initAfterLaunch(ArticleApplication.getInstance());
    }
  }

  /**
   * Checked and set only inside the runnable posted to the work handler, so the first posted run
   * does the setup and every later one returns immediately.
   */
  boolean hasInitialized = false;

  public void initAfterLaunch(Application app) {
    TaskExecutors.getWorkHandler().post(new Runnable() {
      @Override
      public void run() {
        if (hasInitialized) {
          return;
        }
        // The flag is set before the push-disabled check, so a run that stops because push is
        // disabled still counts as initialized and is never retried.
        hasInitialized = true;
        if (AppFlags.isPushDisabled()) {
          return;
        }
        // Each listener callback posts its work to the work handler instead of running on the
        // thread that reports the state change.
        AppStateManager.getInstance().addListener(new AppStateManager.StateListener() {
          @Override
          public void onEnterBackground(String activityName) {
            TaskExecutors.getWorkHandler().post(new Runnable() {
              @Override
              public void run() {
                JobManager.getInstance(app).scheduleCleanCacheJob();
                JobManager.getInstance(app).scheduleIdleCleanCacheJob();
                // Pending package events are flushed on every move to the background.
                reportAdEvents(app);
              }
            });
          }

          @Override
          public void onEnterForeground(String activityName) {
            TaskExecutors.getWorkHandler().post(new Runnable() {
              @Override
              public void run() {
                JobManager.getInstance(app).cancelCleanCacheJob();
                JobManager.getInstance(app).cancelIdleCleanCacheJob();
              }
            });
          }
        });
        AppData appData = AppData.getInstance();
        LaunchReporter.onLaunch(app);
        AppActiveEventSender.markAppLaunchTime(LaunchInfo.launchTime);
        AppActiveEventSender.sendAppActiveEvent(app, "From App Launch");
        (JobManager.getInstance(app)).scheduleJobs();
        (AlarmJobManager.getInstance()).scheduleJobs();
        GcmHeartBeatHelper.startJob(app);
        // Settings are marked uninitialized before they are updated from the launch config held by
        // AppData.
        SettingsManager.getInstance(app).setInitialized(false);
        SettingsManager.getInstance(app).getSettings().update(appData.getLaunchConfig());
        SyncAdapterUtils.initSyncWakeJob(app);
        PushSdkHelper.initPushSdkSettings(app);
        reportLocationStatus(app);
        // The tracking SDK starts only when statistics are not restricted.
        if (!StatisticConfig.isRestricted()) {
          TrackingSdk.getInstance().init(app);
        }
        // A failure in the notify-strategy refresh is reported and does not stop the remaining
        // steps.
        try {
          NotifyStrategyManager.getInstance().refresh();
        } catch (Throwable th) {
          ExceptionReporter.report(th);
        }
        // Download recovery runs as one task on an executor, off the work handler thread, and its
        // three steps run in sequence.
        TaskExecutors.submit(new Runnable() {
          @Override
          public void run() {
            DownloadStateHelper.checkUnfinished();
            DownloadStateHelper.cleanInvalid();
            DownloadStateHelper.resumeAll();
          }
        });
        AlarmPushConfig.getInstance().uploadAlarmTriggerTime(app);
        clearCaches(app);
        StartupReporter.report(app);
      }
    });
  }

  /**
   * Registers eight paths with CacheCleanService: the app cache dir, three DebugSwitch dirs and
   * four subfolders of the context cache dir.
   */
  void clearCaches(Application app) {

    File dir = CacheDirUtils.getAppCacheDir(app, false);
    CacheCleanService.addPath(dir.getPath());
    CacheCleanService.addPath(DebugSwitch.getCacheDir(app).getPath());
    File loadingImageCacheDir = DebugSwitch.getLoadingImageCacheDir(app);
    CacheCleanService.addPath(loadingImageCacheDir.getPath());
    CacheCleanService.addPath(DebugSwitch.getCacheSubDir(app, "metab-cache").getPath());
    // The File is concatenated through its path string, so the cache dir gains a /WebView suffix.
    CacheCleanService.addPath(app.getCacheDir() + "/WebView");
    CacheCleanService.addPath(app.getCacheDir() + "/tbcache");
    CacheCleanService.addPath(app.getCacheDir() + "/music");
    CacheCleanService.addPath(app.getCacheDir() + "/upload");
  }

  /**
   * If the pending package list is non-empty, reports it as one PackageFoundEvent and then resets
   * it to the empty string.
   */
  void reportAdEvents(Application app) {

    String pkgNames = RetrofitSettings.getInstance().pendingPackages.getValue();
    // Locks on the pendingPackages setting object while reporting and clearing it.
    synchronized (RetrofitSettings.getInstance().pendingPackages) {
      if (!StringUtils.isEmpty(pkgNames)) {
        JSONObject json = PackageJsonUtils.toJson(pkgNames);
        EventReporter.report(app, new AdEvents.PackageFoundEvent(json));
        RetrofitSettings.getInstance().pendingPackages.setValue("");
      }
    }
  }

  void reportLocationStatus(Context context) {
    // Reports 1 when either the GPS or the network provider is enabled, and 0 otherwise.
    EventReporter.report(context, new BuzzEvents.LocationStatusEvent(isLocationEnabled(context) ? 1 : 0));
  }

  private static boolean isLocationEnabled(Context context) {
    LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    // A missing location service counts as disabled, and so does a SecurityException thrown by the
    // provider checks.
    if (locationManager == null) {
      return false;
    }
    try {
      boolean isGpsEnabled = locationManager.isProviderEnabled("gps");
      boolean isNetworkEnabled = locationManager.isProviderEnabled("network");
      return isGpsEnabled || isNetworkEnabled;
    } catch (SecurityException e) {
      return false;
    }
  }
}
