package com.ss.android.uilib.utils;

import com.ss.android.coremodel.AuthorVerifyInfo;

/** Account kinds and what they mean for display. */
public class UserTypeUtils {
    /** The verification of an account of the given kind: null for an ordinary user (0 or less). */
    public static AuthorVerifyInfo getVerifyInfo(int userType) {
        if (userType <= 0) {
            return null;
        }
        return new AuthorVerifyInfo(String.valueOf(userType));
    }
}
