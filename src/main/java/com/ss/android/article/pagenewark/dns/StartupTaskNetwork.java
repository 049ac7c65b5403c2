/*
 * Startup module for network-facing setup. It initializes the TTNet wrapper and browser config,
 * counts the launch, registers the user context and share callbacks, fires a background health
 * ping, and schedules a batch of work seven seconds later on the work handler. That delayed batch
 * prefetches DNS for and preconnects to the API host, handles the cricket notification switch,
 * reports any injected source info, initializes the image loader and finally pings a list of
 * hosts. Subclasses can change that last step through scheduleDnsPrefetch, pingHosts and getHosts.
 */
package com.ss.android.article.pagenewark.dns;

import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.i18n.registry.ComponentRegistry;
import com.bytedance.ttnet_wrapper.TTNetDependencies;
import com.ss.android.agilelogger.AgileLog;
import com.ss.android.application.article.share.refactor.ShareErrorReporter;
import com.ss.android.application.article.share.refactor.sharetracking.NoOpShareTracker;
import com.ss.android.application.article.share.refactor.sharetracking.PlatformShareTracker;
import com.ss.android.application.article.share.refactor.sharetracking.ShareEventTracker;
import com.ss.android.article.pagenewark.bootstrap.AppModule;
import com.ss.android.buzz.BuzzSpModel;
import com.ss.android.buzz.browser2.BrowserConfig;
import com.ss.android.buzz.context.BuzzUserContextProxy;
import com.ss.android.buzz.dynamic.ICricketService;
import com.ss.android.buzz.event.BuzzEvents;
import com.ss.android.buzz.util.DnsPrefetcher;
import com.ss.android.framework.AppInit;
import com.ss.android.framework.imageloader.base.ImageLoaderFactory;
import com.ss.android.framework.settings.ApiConfigProvider;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.params.EventParamHelper;
import com.ss.android.i18n.apkinjector.impl.v2.MetaDataInjector;
import com.ss.android.i18n.cache.I18nCache;
import com.ss.android.network.NetworkClient;
import com.ss.android.network.threadpool.TaskExecutors;
import com.ss.android.utils.ApiHost;
import com.ss.i18n.share.manager.DelegatingErrorHandler;
import com.ss.i18n.share.manager.ShareManager;

public class StartupTaskNetwork implements AppModule {
  /**
   * pingAllHosts requests these hosts over plain http, in this order. Subclasses override getHosts
   * to supply a different list.
   */
  private final String[] hosts = new String[]{
      "www.portal.example",
      "static.assets.example",
      "monitor.metrics.example",
      "img.media.example",
      "api.service.example",
      "update.resources.example",
  };
  @Override
  public void onAppCreate(Application application) {
    // The TTNet wrapper's services (TopicServiceClient's data API) need its init first.
    TTNetDependencies.INSTANCE.init(application, new TTNetDependProvider());
    TTNetDependencies.INSTANCE.initServices();
    BrowserConfig.Companion.getAppConfig().init(application);
    // The delay is 7000 ms, so the batch runs about seven seconds after onAppCreate on the work
    // handler's thread, holding the application reference until then.
    TaskExecutors.getWorkHandler().postDelayed(() -> runDelayedTasks(application), 7000L);
    // Runs right away on the IO executor, independent of the delayed batch.
    schedulePing();
    I18nCache.getInstance().setEnabled(false);
    // Increments the stored launch counter by one, so 4 becomes 5.
    BuzzSpModel.INSTANCE.getBuzzAppLaunchTime().setValue(BuzzSpModel.INSTANCE.getBuzzAppLaunchTime().getValue()
        + 1);
    BuzzUserContextProxy.INSTANCE.register();
    registerShareHandlers();
  }

  private void runDelayedTasks(Application application) {
    // Prefetch runs first and preconnect second, both against the API host returned by
    // ApiConfigProvider.
    DnsPrefetcher.INSTANCE.prefetch(AppInit.context, NetworkClient.getInstance(), ApiConfigProvider.getApiHost());
    DnsPrefetcher.INSTANCE.preconnect(AppInit.context, NetworkClient.getInstance(), ApiConfigProvider.getApiHost());
    checkCricketSwitch();
    String info = MetaDataInjector.INSTANCE.readInjectInfo(application);
    // A null or empty result is only logged. A non-empty one is also reported as a
    // SourceHookInfoEvent.
    if (!TextUtils.isEmpty(info)) {
      AgileLog.d("source_hook_info", "read inject info suc");
      EventReporter.send(new BuzzEvents.SourceHookInfoEvent(info));
    } else {
      AgileLog.d("source_hook_info", "inject info is empty");
    }
    ImageLoaderFactory.getInstance().init(application);
    // The host ping comes last, after the image loader has been initialized.
    scheduleDnsPrefetch(application);
  }

  /** Pings the hosts; subclasses may schedule it otherwise. */
  protected void scheduleDnsPrefetch(Application application) {
    pingHosts();
  }

  private void checkCricketSwitch() {
    // When the switch is off, a CricketNotificationEvent is sent with reason switch_disable,
    // position app_launch and error code 0, and no notification is attempted.
    if (!BuzzSpModel.INSTANCE.getCricketNotificationEnable().getValue()) {
      EventParamHelper paramHelper = new EventParamHelper(getClass().getName());
      paramHelper.put("cricket_reason", "switch_disable");
      paramHelper.put("cricket_notification_position", "app_launch");
      paramHelper.put("error_code", 0);
      EventReporter.send(new BuzzEvents.CricketNotificationEvent(paramHelper));
      return;
    }
    // The service may be absent from the registry and come back null. Any exception from the
    // lookup or the display is swallowed, so the rest of the delayed batch still runs.
    try {
      ICricketService cricketService = ComponentRegistry.getOrNull(ICricketService.class);
      if (cricketService != null) {
        cricketService.tryToShowCricketNotification("app_launch");
      }
    } catch (Exception e) {
      // ignore
    }
  }

  private void schedulePing() {
    TaskExecutors.IO_EXECUTOR.execute(() -> pingHealthEndpoint());
  }

  private static void pingHealthEndpoint() {
    // Any failure while building or sending the request is swallowed, so the ping never disturbs
    // startup.
    try {
      ApiHost config = ApiConfigProvider.getApiHost();
      // appendEncodedPath adds the segment after the existing path without escaping it, so a base
      // path of /v1 becomes /v1/health/ping.
      String apiUrl = Uri.parse(config.getBaseUrl()).buildUpon().appendEncodedPath("health/ping").toString();
      NetworkClient.getInstance().get(apiUrl);
    } catch (Throwable th) {
      // ignore
    }
  }

  /**
   * Protected so subclasses can ping differently. The default queues pingAllHosts on the IO
   * executor.
   */
  protected void pingHosts() {
    TaskExecutors.IO_EXECUTOR.execute(() -> pingAllHosts());
  }

  private void pingAllHosts() {
    for (String host : getHosts()) {
      // Each host has its own try block, so one failing request does not stop the requests to the
      // remaining hosts.
      try {
        String hostUrl = "http://" + host;
        NetworkClient.getInstance().get(hostUrl);
      } catch (Throwable th) {
        // ignore
      }
    }
  }

  /**
   * Returns the field's array itself, not a copy, so a caller that modifies it changes later
   * pings.
   */
  protected String[] getHosts() {
    return hosts;
  }

  private void registerShareHandlers() {
    // Share errors are routed to ShareErrorReporter. The three trackers are then added as
    // ShareManager callbacks in the order shown.
    DelegatingErrorHandler.INSTANCE
        .setDelegate(ShareErrorReporter.INSTANCE);
    ShareManager.INSTANCE.addCallback(NoOpShareTracker.INSTANCE);
    ShareManager.INSTANCE.addCallback(ShareEventTracker.INSTANCE);
    ShareManager.INSTANCE
        .addCallback(PlatformShareTracker.INSTANCE);
  }

  @Override
  public void onEvent(String source) {
  }
}
