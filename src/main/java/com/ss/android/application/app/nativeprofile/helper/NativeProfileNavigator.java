package com.ss.android.application.app.nativeprofile.helper;

import android.content.Context;

import com.ss.android.application.app.nativeprofile.view.NativeProfileHeaderViewOpt;

/** Keeps a profile header's follow button in step with the follow state the app holds. */
public class NativeProfileNavigator {
    private final NativeProfileHeaderViewOpt header;
    private final Context context;

    public NativeProfileNavigator(NativeProfileHeaderViewOpt header, Context context) {
        this.header = header;
        this.context = context;
    }

    /** The header's follow button shows the current follow state again. */
    public void refresh() {
        if (header != null && header.getFollowBtn() != null) {
            header.getFollowBtn().refreshStatus();
        }
    }
}
