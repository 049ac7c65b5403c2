/*
 * Composite AppModule that keeps modules in registration order and passes onAppCreate and onEvent
 * on to each of them in that order. register returns the chain so calls can be strung together. It
 * ignores null and modules already present.
 */
package com.ss.android.article.pagenewark.dns;

import android.app.Application;

import com.ss.android.article.pagenewark.bootstrap.AppModule;

import java.util.ArrayList;
import java.util.List;

public class StartupTaskChain implements AppModule {
    private static StartupTaskChain instance;
    /**
     * The list is static, so it is shared by every reference to the singleton. The duplicate check
     * relies on each module's equals.
     */
    private static List<AppModule> tasks = new ArrayList<>();

    private StartupTaskChain() {
    }

    public static StartupTaskChain getInstance() {
        if (instance == null) {
            instance = new StartupTaskChain();
        }
        return instance;
    }

    /**
     * A null module or one already in the list (by equals) is skipped, so registering a module
     * twice never makes it run twice per callback.
     */
    public StartupTaskChain register(AppModule appModule) {
        if (appModule == null || tasks.contains(appModule)) {
            return this;
        }
        tasks.add(appModule);
        return this;
    }

    @Override
    public void onAppCreate(Application application) {
        for (int i = 0; i < tasks.size(); i++) {
            tasks.get(i).onAppCreate(application);
        }
    }

    @Override
    public void onEvent(String source) {
        for (int i = 0; i < tasks.size(); i++) {
            tasks.get(i).onEvent(source);
        }
    }
}
