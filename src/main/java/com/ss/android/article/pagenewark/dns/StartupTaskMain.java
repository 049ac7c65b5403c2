/*
 * Startup module that moves most application initialization off the calling thread. onAppCreate
 * hands runInitTasks to TaskExecutors. That method queues several further groups of work: the
 * AppInitializer install, routing and browser setup, preference and data loading, and legacy
 * config. It then continues inline with token, device, image, video, share and dynamic-feature
 * setup. The queued groups run on executor threads, so this code does not fix their order relative
 * to each other or to the inline steps. Several branches depend on AppConfig.isBuzz, and onEvent
 * does nothing.
 */
package com.ss.android.article.pagenewark.dns;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;
import android.view.autofill.AutofillManager;

import com.crashlytics.android.Crashlytics;
import com.ss.android.application.app.browser.preload.BrowserPreloader;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.SpipeData;
import com.ss.android.application.app.core.init.LegacyConfigTask;
import com.ss.android.application.app.core.init.PreloadTask;
import com.ss.android.application.app.core.init.StartupDataTask;
import com.ss.android.application.app.core.init.dynamics.DynamicFeatureModuleHelper;
import com.ss.android.application.app.core.init.flutter.FlutterBridge;
import com.ss.android.application.app.tokensdk.TokenSdkManager;
import com.ss.android.application.app.core.util.StartupUtils;
import com.ss.android.application.app.preload.PreloadManager;
import com.ss.android.application.app.schema.SchemaHandler;
import com.ss.android.application.article.category.CategoryConfig;
import com.ss.android.application.article.share.base.SharePrefModel;
import com.ss.android.application.article.share.refactor.article.apk.ShareStateFactory;
import com.ss.android.application.article.video.network.VideoNetworkClient;
import com.ss.android.application.init.AppInitHolder;
import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.article.pagenewark.bootstrap.AppInitializer;
import com.ss.android.article.pagenewark.bootstrap.AppModule;
import com.ss.android.article.pagenewark.bootstrap.ImageLoaderInitTask;
import com.ss.android.buzz.BuzzSpModel;
import com.ss.android.buzz.arouter.BuzzRouter;
import com.ss.android.buzz.arouter.interceptor.FallbackInterceptor;
import com.ss.android.buzz.arouter.interceptor.PathInterceptor;
import com.ss.android.buzz.detail.DetailConfig;
import com.ss.android.buzz.dynamicfeature.download.UgcVeModelResDownloader;
import com.ss.android.buzz.feed.FeedPreloader;
import com.ss.android.buzz.selectlanguage.SelectLanguageHolder;
import com.ss.android.buzz.publish.dynamicfeature.DynamicFeatureCallback;
import com.ss.android.buzz.publish.dynamicfeature.UGCDynamicFeatureHelper;
import com.ss.android.buzz.share.ShareConfig;
import com.ss.android.deviceregister.DeviceRegisterManager;
import com.ss.android.framework.event.AdEventBus;
import com.ss.android.framework.imageloader.base.ImageLoaderFactory;
import com.ss.android.framework.retrofit.config.NetworkConfig;
import com.ss.android.i18n.cache.I18nCache;
import com.ss.android.network.threadpool.TaskExecutors;
import com.ss.android.ttvideo.wrapper.VideoEngineWrapper;
import com.ss.android.utils.app.AppInfoHelper;

public class StartupTaskMain implements AppModule {

  @Override
  public void onAppCreate(Application application) {
    // Returns at once. All of the work below runs on an executor thread.
    TaskExecutors.execute(() -> runInitTasks(application));
  }

  private void runInitTasks(Application application) {
    // The first four init* calls only queue their work, and initDynamicFeatures queues part of its
    // work. runInitTasks therefore moves on to the inline steps without waiting for any of them.
    initSecondaryTasks(application);

    initBackgroundTasks(application);

    initCoreServices(application);

    initLegacyConfig(application);

    initDynamicFeatures(application);

    // The token SDK listens for the device registration, so it is set up before the device loads.
    TokenSdkManager.init(application);
    DeviceRegisterManager.init(application);

    // The returned factory is discarded. The call only ensures the factory singleton exists before
    // ImageLoaderInitTask runs.
    ImageLoaderFactory.getInstance();
    new ImageLoaderInitTask().run();
    VideoEngineWrapper.INSTANCE.init(application);
    // The custom video network client is installed only after the video engine is initialized, and
    // only when the custom-network flag is on.
    if (NetworkConfig.isCustomNetworkEnabled()) {
      VideoEngineWrapper.INSTANCE.setNetworkClient(new VideoNetworkClient());
    }
    ShareStateFactory.INSTANCE.resetShareRecordIfExpired();
    UGCDynamicFeatureHelper.INSTANCE.prepare();
    // getSystemService with AutofillManager.class is only meaningful from API 26 (O), where
    // AutofillManager was added, so older devices skip it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // fetch the autofill service early
      application.getSystemService(AutofillManager.class);
    }
    // The dynamic-feature helper is initialized before FlutterBridge and before deferred module
    // installs are requested.
    DynamicFeatureModuleHelper.initialize(application);
    FlutterBridge.init(application);
    DynamicFeatureModuleHelper.deferredInstallModulesWhenStart();
  }

  private void initSecondaryTasks(Application application) {
    // Queued rather than run inline, so AppInitializer may execute concurrently with the rest of
    // runInitTasks.
    TaskExecutors.execute(() -> installInitializer(application));
  }

  /**
   * The initializer is assigned before AppInitHolder.init is called. Swapping the two lines would
   * call init with whatever initializer was set before.
   */
  private static void installInitializer(Application application) {
    AppInitHolder.initializer = new AppInitializer();
    AppInitHolder.init(application);
  }

  /**
   * The routing and browser setup is submitted and the result of submit is discarded, so nothing
   * here waits for it to finish. Category config is initialized only in non-Buzz builds.
   */
  private void initBackgroundTasks(Application application) {
    TaskExecutors.submit(new Runnable() {
      @Override
      public void run() {
        androidx.appcompat.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        BuzzRouter.Companion.getInstance().register(new SchemaHandler());
        BuzzRouter.BrowserRouter.INSTANCE.getRouter().addInterceptor(new PathInterceptor());
        BuzzRouter.BrowserRouter.INSTANCE.getRouter().addInterceptor(new FallbackInterceptor());
        if (!AppConfig.isBuzz) {
          CategoryConfig.init(application);
        }
        // The numeric user id is stored as text, so an id of 42 becomes "42".
        I18nCache.getInstance().setUserId(String.valueOf(SpipeData.getInstance().getUserId()));
        BrowserPreloader.init(application);
      }
    });
  }

  /**
   * Several calls in this task discard their results and are made only for their side effects,
   * reading preferences, share config and stored data early. Non-Buzz builds also run PreloadTask
   * first.
   */
  private void initCoreServices(Application application) {
    TaskExecutors.submit(new Runnable() {
      @Override
      public void run() {
        if (!AppConfig.isBuzz) {
          PreloadTask.run();
        }
        BuzzSpModel.INSTANCE.getApkShareEnableInterval();
        BuzzSpModel.INSTANCE.getUgDialogDetailsConfig().get().getLimitCount();
        FeedPreloader.INSTANCE.preload();
        DetailConfig.INSTANCE.warmUp();
        ShareConfig.INSTANCE.init();
        SharePrefModel.getInstance().shareConfig.get().load();
        SelectLanguageHolder.Companion.init();
        // Mode 0 is Context.MODE_PRIVATE. getAll reads the whole appsflyer-data file, and the
        // returned map is dropped.
        ArticleApplication.getInstance().getSharedPreferences("appsflyer-data", 0).getAll();
        // AppData is loaded before StartupDataTask and before the local-settings init that follow
        // it in this task.
        AppData.getInstance().loadData(ArticleApplication.getInstance());
        StartupDataTask.run();
        AppData.getInstance().localSettings.init(ArticleApplication.getInstance());
        AppInfoHelper.getInstance().init();
        StartupUtils.init();
        PreloadManager.getInstance().preInit();
        // The device id is fetched twice. Crashlytics gets the DID key only when the first read is
        // non-empty.
        if (!TextUtils.isEmpty(AdEventBus.getDeviceId())) {
          Crashlytics.setString("DID", AdEventBus.getDeviceId());
        }
      }
    });
  }

  /**
   * Only non-Buzz builds queue LegacyConfigTask. In Buzz this method does nothing.
   */
  private void initLegacyConfig(Application application) {
    if (!AppConfig.isBuzz) {
      TaskExecutors.execute(new Runnable() {
        @Override
        public void run() {
          LegacyConfigTask.run();
        }
      });
    }
  }

  /**
   * Acts only in Buzz builds. It queues checkPendingState and starts the VE model download on the
   * current executor thread with a null callback.
   */
  private void initDynamicFeatures(Application application) {
    if (!AppConfig.isBuzz) {
    } else {
      TaskExecutors.submit(() -> checkPendingState());
      UgcVeModelResDownloader.startVeModelDownload((DynamicFeatureCallback) null);
    }
  }

  private static void checkPendingState() {
    Boolean isEnable = BuzzSpModel.INSTANCE.getApkDownloadConfig().get().getEnable();
    if (isEnable == null || !isEnable) {
      return;
    }
  }

  @Override
  public void onEvent(String source) {

  }
}
