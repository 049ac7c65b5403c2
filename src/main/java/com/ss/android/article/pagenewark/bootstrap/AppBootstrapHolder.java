/*
 * Process-wide singleton that forwards every AppBootstrap call to one delegate installed through
 * setBootstrap. It adds no behavior of its own, so startup code such as StartupTaskConfig reaches
 * the variant's bootstrap through getInstance() without knowing its concrete type. setBootstrap
 * must run before any forwarded call, because each method dereferences the delegate directly and
 * throws NullPointerException while it is unset.
 */
package com.ss.android.article.pagenewark.bootstrap;

import com.ss.android.framework.page.AbsApplication;

public class AppBootstrapHolder implements AppBootstrap {
    /**
     * Receives every forwarded call. It is null until setBootstrap runs and is replaced outright
     * if setBootstrap is called again.
     */
    private AppBootstrap bootstrap;
    private static AppBootstrapHolder instance;

    private AppBootstrapHolder() {
    }

    /**
     * Creates the holder on the first call and returns that same object on every later call.
     */
    public static AppBootstrapHolder getInstance() {
        if (instance == null) {
            instance = new AppBootstrapHolder();
        }
        return instance;
    }

    @Override // com.ss.android.article.pagenewark.bootstrap.AppBootstrap
    public dagger.android.AndroidInjector<AbsApplication> createInjector(boolean z, AbsApplication absApplication) {
        return bootstrap.createInjector(z, absApplication);
    }

    @Override // com.ss.android.article.pagenewark.bootstrap.AppBootstrap
    public int getVersionCode() {
        return bootstrap.getVersionCode();
    }

    @Override // com.ss.android.article.pagenewark.bootstrap.AppBootstrap
    public int getUpdateVersionCode() {
        return bootstrap.getUpdateVersionCode();
    }

    @Override // com.ss.android.article.pagenewark.bootstrap.AppBootstrap
    public void initFlavor() {
        bootstrap.initFlavor();
    }

    @Override // com.ss.android.article.pagenewark.bootstrap.AppBootstrap
    public String getChannel() {
        return bootstrap.getChannel();
    }

    @Override // com.ss.android.article.pagenewark.bootstrap.AppBootstrap
    public BootstrapConfig getBootstrapConfig() {
        return bootstrap.getBootstrapConfig();
    }

    @Override // com.ss.android.article.pagenewark.bootstrap.AppBootstrap
    public String getFlavorName() {
        return bootstrap.getFlavorName();
    }

    @Override // com.ss.android.article.pagenewark.bootstrap.AppBootstrap
    public void preInit() {
        bootstrap.preInit();
    }

    @Override // com.ss.android.article.pagenewark.bootstrap.AppBootstrap
    public void init() {
        bootstrap.init();
    }

    @Override // com.ss.android.article.pagenewark.bootstrap.AppBootstrap
    public void postInit() {
        bootstrap.postInit();
    }

    @Override // com.ss.android.article.pagenewark.bootstrap.AppBootstrap
    public StartupHook getStartupHook() {
        return bootstrap.getStartupHook();
    }

    @Override // com.ss.android.article.pagenewark.bootstrap.AppBootstrap
    public NavigatorProvider getNavigatorProvider() {
        return bootstrap.getNavigatorProvider();
    }

    /**
     * Installs or replaces the delegate without checking for null. Every later forwarded call goes
     * to the new object.
     */
    public void setBootstrap(AppBootstrap appBootstrap) {
        this.bootstrap = appBootstrap;
    }
}
