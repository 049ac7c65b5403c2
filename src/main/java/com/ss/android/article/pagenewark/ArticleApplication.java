package com.ss.android.article.pagenewark;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.init.module.ModuleInitializer;
import com.ss.android.article.pagenewark.bootstrap.AppBootstrapHolder;
import com.ss.android.article.pagenewark.bootstrap.NewsAppBootstrap;
import com.ss.android.article.pagenewark.dns.DnsPrefetcher;
import com.ss.android.article.pagenewark.dns.StartupTaskChain;
import com.ss.android.article.pagenewark.dns.StartupTaskConfig;
import com.ss.android.article.pagenewark.dns.StartupTaskMain;
import com.ss.android.article.pagenewark.dns.StartupTaskPush;
import com.ss.android.article.pagenewark.lifecycle.ActivityLifecycleTracker;
import com.ss.android.framework.AppInit;

/**
 * The application: sets the process's globals and the flavour's bootstrap, registers the activity
 * tracker, runs the startup chain, then the module inits.
 */
public class ArticleApplication extends BaseApplication {
    public static final int VERSION_CODE = 1;
    private static ArticleApplication sInstance;

    public static ArticleApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        sInstance = this;
        AppInit.init(this, VERSION_CODE);
        super.onCreate();
        // The bootstrap is set before anything reads AppBootstrapHolder.
        AppBootstrapHolder.getInstance().setBootstrap(new NewsAppBootstrap(this));
        AppBootstrapHolder.getInstance().preInit();
        AppBootstrapHolder.getInstance().init();
        // The screens' injectors (AndroidInjection.inject) come from the app component.
        AppBootstrapHolder.getInstance().createInjector(AppConfig.isDebug, this).inject(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
        StartupTasks.start(this);
        ModuleInitializer.initModules();
    }

    /**
     * The chain's modules, registered and started once per process: StartupTaskChain and what its
     * modules start are process-wide, so a second Application object in the same process (as a
     * test host makes) reuses them instead of starting them again.
     */
    static final class StartupTasks {
        private static boolean started;
        private static final StartupTaskConfig CONFIG = new StartupTaskConfig();
        private static final StartupTaskMain MAIN = new StartupTaskMain();
        private static final DnsPrefetcher NETWORK = new DnsPrefetcher();
        private static final StartupTaskPush PUSH = new StartupTaskPush();

        static synchronized void start(ArticleApplication application) {
            if (started) {
                return;
            }
            started = true;
            StartupTaskChain.getInstance()
                    .register(CONFIG)
                    .register(MAIN)
                    .register(NETWORK)
                    .register(PUSH)
                    .onAppCreate(application);
        }
    }
}
