package com.ss.android.article.pagenewark;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.init.module.ModuleInitializer;
import com.ss.android.article.pagenewark.dns.StartupTaskChain;
import com.ss.android.framework.AppInit;

/** The application: sets the process's globals, runs the startup chain, then the module inits. */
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
        StartupTaskChain.getInstance().onAppCreate(this);
        ModuleInitializer.initModules();
    }
}
