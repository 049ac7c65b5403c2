/*
 * Holds the sign-in collaborators (a logger, the app core, the login configuration, the login
 * service and a network client), each set once by the constructor and final afterwards.
 */
package com.ss.android.buzz.login;

import com.ss.android.application.app.core.SpipeData;
import com.ss.android.application.social.account.LoginManager;
import com.ss.android.buzz.core.AppCore;
import com.ss.android.network.NetworkClient;
import com.ss.android.utils.Logger;

/** Sign-in as the social account reaches it: the objects it works with, given by the app component. */
public class BuzzLogin {
    private final Logger logger;
    private final AppCore appCore;
    private final SpipeData loginConfig;
    private final LoginManager loginService;
    private final NetworkClient networkClient;

    /**
     * Takes every collaborator from the caller as is, with no null checks.
     */
    public BuzzLogin(Logger logger, AppCore appCore, SpipeData loginConfig, LoginManager loginService,
            NetworkClient networkClient) {
        this.logger = logger;
        this.appCore = appCore;
        this.loginConfig = loginConfig;
        this.loginService = loginService;
        this.networkClient = networkClient;
    }
}
