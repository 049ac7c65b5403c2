package com.ss.android.application.article.ad.model.ad;

import java.util.List;

/** What an ad carries besides its content: whether a DSP served it, and its AdChoices logo. */
public class AdExtraInfo {
    public boolean mIsDsp;
    public AdChoiceLogo mAdChoiceLogo;

    /** The AdChoices logo of an ad: its image in several urls. */
    public static class AdChoiceLogo {
        public List<UrlItem> mUrlList;
    }

    /** One url of a logo image. */
    public static class UrlItem {
        public String url;
    }
}
