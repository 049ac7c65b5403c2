package com.ss.android.framework.statistic.event.model;

import com.ss.android.detailaction.PagePosition;

/** Where on a profile page a share was started, for the share panel and its events. */
public final class ClickPosition {
    public static final PagePosition PROFILE = new PagePosition("profile", 1);
    public static final PagePosition LARGE_IMAGE = new PagePosition("large_image", 1);

    private ClickPosition() {
    }
}
