/*
 * Declares what each app variant must supply at startup: a dependency injector, version, channel
 * and flavor data, three init phases, a startup hook and a navigator provider.
 */
package com.ss.android.article.pagenewark.bootstrap;

import com.ss.android.framework.page.AbsApplication;

public interface AppBootstrap {
    dagger.android.AndroidInjector<AbsApplication> createInjector(boolean z, AbsApplication absApplication);

    int getVersionCode();

    int getUpdateVersionCode();

    void initFlavor();

    String getChannel();

    BootstrapConfig getBootstrapConfig();

    String getFlavorName();

    void preInit();

    void init();

    void postInit();

    StartupHook getStartupHook();

    NavigatorProvider getNavigatorProvider();
}
