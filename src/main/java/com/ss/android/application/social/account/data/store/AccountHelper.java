package com.ss.android.application.social.account.data.store;

import com.ss.android.application.app.core.SpipeData;

/**
 * The stored account as the passport side names it.
 */
public class AccountHelper {
    private static final AccountHelper INSTANCE = new AccountHelper();

    public static AccountHelper getInstance() {
        return INSTANCE;
    }

    /** The signed-in account's id as text; "0" when nobody is signed in. */
    public String getCurrentAccount() {
        return String.valueOf(SpipeData.getInstance().getUserId());
    }
}
