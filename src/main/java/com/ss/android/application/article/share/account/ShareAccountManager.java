package com.ss.android.application.article.share.account;

import com.ss.android.application.app.core.SpipeData;

/**
 * The sign-in state that the social accounts share: 0 nobody signed in, 1 a user signed in.
 */
public class ShareAccountManager {
    private static final ShareAccountManager INSTANCE = new ShareAccountManager();

    public static ShareAccountManager getInstance() {
        return INSTANCE;
    }

    public int getLoginState() {
        return SpipeData.getInstance().isLoggedIn() ? 1 : 0;
    }
}
