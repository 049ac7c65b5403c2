package com.ss.android.application.app.guide;

import com.ss.android.application.social.UserModel;

import java.util.concurrent.atomic.AtomicReference;

/**
 * State of the app's one-time guides. mModifyProfileDialog holds the user just signed in by phone,
 * for whom the "complete your profile" guide is due; null when none is.
 */
public class GuideModel {
    private static final GuideModel INSTANCE = new GuideModel();

    public final AtomicReference<UserModel> mModifyProfileDialog = new AtomicReference<>();

    public static GuideModel getInstance() {
        return INSTANCE;
    }
}
