/*
 * Performs the shared application setup that AppInitHolder runs. It publishes the Application
 * globally and starts the social, start-protection and ad components, choosing the ad manager by
 * AppConfig.isBuzz. It then configures the Router with its schemes, redirects and interceptors,
 * and finally sets empty common event params and registers UGC services. Router.init runs before
 * the scheme, redirect and interceptor calls that configure it.
 */
package com.ss.android.article.pagenewark.bootstrap;

import android.app.Application;

import com.bytedance.router.Router;
import com.ss.android.application.app.global.GlobalContext;
import com.ss.android.application.article.ad.manager.AdManager;
import com.ss.android.application.article.buzzad.manager.BuzzAdManager;
import com.ss.android.application.init.AppInitHolder;
import com.ss.android.application.social.impl.SocialModule;
import com.ss.android.application.startprotector.StartProtector;
import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.buzz.router.DeepLinkInterceptor;
import com.ss.android.buzz.router.PageOpenInterceptor;
import com.ss.android.buzz.router.SchemeRewriteInterceptor;
import com.ss.android.framework.statistic.params.EventParamHelper;
import com.ss.android.network.utils.NetworkHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AppInitializer implements AppInitHolder.Initializer {
  @Override
  public void initialize(Application application) {
    GlobalContext.application = application;
    SocialModule.init();
    StartProtector.getInstance().install(application);
    if (AppConfig.isBuzz) {
      BuzzAdManager.Companion.getInstance().init();
    } else {
      AdManager.getInstance(application).init();
    }

    Router.init(application);
    NetworkHelper.init();
    // The primary scheme is built from the app id, so an appId of 1342 gives snssdk1342. The
    // sslocal and snssdk schemes are accepted as well.
    Router.setScheme("snssdk" + AppConfig.appId).addOtherSchemes(new String[]{"sslocal", "snssdk"});

    // Outside the Buzz variant the map stays empty, so addRedirects receives no entries. In Buzz,
    // topic_detail under both schemes maps to topic_detail_v2.
    Map<String, String> routerMap = new HashMap<>();
    if (AppConfig.isBuzz) {
      routerMap.put("snssdk1342://buzz/topic_detail", "snssdk1342://buzz/topic_detail_v2");
      routerMap.put("sslocal://buzz/topic_detail", "sslocal://buzz/topic_detail_v2");
    }
    Router.addRedirects(routerMap);

    // The interceptors are registered in a fixed sequence: scheme rewrite, then page open, then
    // deep link.
    Router.addInterceptor(new SchemeRewriteInterceptor());
    Router.addInterceptor(new PageOpenInterceptor());
    Router.addInterceptor(new DeepLinkInterceptor());
    EventParamHelper.Companion.setCommonParams(new ArrayList<>());
    UgcServiceInitializer.registerUgcServices();
  }
}
