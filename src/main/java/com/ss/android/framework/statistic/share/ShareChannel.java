package com.ss.android.framework.statistic.share;

import com.ss.android.detailaction.PagePosition;

/** The places shares start from, as the share events report them. */
public final class ShareChannel {
    /** The football match page's share button. */
    public static final PagePosition MATCH_DETAIL = new PagePosition("match_detail", 0);

    private ShareChannel() {
    }
}
