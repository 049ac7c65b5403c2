package com.ss.android.article.pagenewark.bootstrap;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.ss.android.AppComponent;
import com.ss.android.AppComponentImpl;
import com.ss.android.AppParams;
import com.ss.android.application.article.feed.service.FeedServiceFactory;
import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.framework.page.AbsApplication;

import java.util.UUID;

/**
 * The news flavour's AppBootstrap: its channel, version and navigators. ArticleApplication hands it
 * to AppBootstrapHolder before anything reads the holder.
 */
public class NewsAppBootstrap implements AppBootstrap {
    public static final String FLAVOR_NAME = "news";
    public static final String CHANNEL = "local_test";

    private final Application application;
    private final BootstrapConfig bootstrapConfig = new BootstrapConfig(FLAVOR_NAME, AppConfig.isDebug);
    private final NavigatorProvider navigatorProvider = new FeedServiceFactory();
    private boolean initialized;

    public NewsAppBootstrap(Application application) {
        this.application = application;
    }

    /**
     * The app component (AppComponentImpl) seeded with the application; the application injects
     * itself with it, which installs the screens' dispatching injectors. The flag is not read by
     * this flavour.
     */
    @Override
    public dagger.android.AndroidInjector<AbsApplication> createInjector(boolean z, AbsApplication absApplication) {
        AppComponent.Builder builder = AppComponentImpl.builder();
        builder.seedInstance(absApplication);
        return builder.build();
    }

    @Override
    public int getVersionCode() {
        return ArticleApplication.VERSION_CODE;
    }

    @Override
    public int getUpdateVersionCode() {
        return ArticleApplication.VERSION_CODE;
    }

    /** Publishes the flavour's channel and version name to AppParams. */
    @Override
    public void initFlavor() {
        AppParams.setChannel(getChannel());
        try {
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            AppParams.setVersionName(info.versionName);
        } catch (Exception e) {
            // no version name: AppParams keeps none
        }
    }

    @Override
    public String getChannel() {
        return CHANNEL;
    }

    @Override
    public BootstrapConfig getBootstrapConfig() {
        return bootstrapConfig;
    }

    @Override
    public String getFlavorName() {
        return bootstrapConfig.flavorName;
    }

    @Override
    public void preInit() {
        initFlavor();
    }

    /** Starts this process's session. */
    @Override
    public void init() {
        AppParams.setSessionId(UUID.randomUUID().toString());
    }

    /** Runs once the start chain has begun (StartupTaskConfig). */
    @Override
    public void postInit() {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** The news flavour has no startup hook (the hook is a Buzz feature). */
    @Override
    public StartupHook getStartupHook() {
        return null;
    }

    @Override
    public NavigatorProvider getNavigatorProvider() {
        return navigatorProvider;
    }
}
