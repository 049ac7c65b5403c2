package com.ss.android.application.article.detail;

import com.ss.android.application.article.ad.model.ad.AdInfo;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.subscribe.SubscribeItem;

import java.util.ArrayList;
import java.util.List;

/** What the article-info request tells about an open article: counts, flags, related items, ads. */
public class DetailInfo {
    public final long groupId;
    public final long itemId;
    public String webviewTrackKey;
    public String context;
    public String script;
    public boolean banComment;
    public int toolbarType;
    public boolean deleted;
    public boolean isActivity;
    public int flags;
    public String source;
    public final List<RelatedItem> relatedNews = new ArrayList<>();
    public int repinUserCount;
    public boolean userDigg;
    public boolean userBury;
    public boolean userRepin;
    public int diggCount;
    public int buryCount;
    public int repinCount;
    public int commentCount;
    public boolean userLike;
    public int likeCount;
    public int viewCount;
    public int recommendCount;
    public int readCount;
    public boolean infoFlagBit0;
    public boolean infoFlagBit1;
    public boolean infoFlagBit2;
    public String shareUrl;
    public String displayUrl;
    public String displayTitle;
    public String actionDesc;
    /** How many related items show before "load more" (the server's related_fold_size). */
    public int relatedNewsLimit;
    public String shareImageUrl;
    public boolean enableVideoShareDownload;
    /** The ad above the related items (common_native_ad) and the one after them (after_related_ad). */
    public AdInfo topAd;
    public AdInfo bottomAd;
    /** Whether the user follows the article's source (user_subscription). */
    public boolean following;
    public int subscriptionBarDisplay;
    public SubscribeItem subscribeItem;
    public List<Article> nextVideos;
    public TagList tags;
    /** The info request sends no such flag: every article can be liked. */
    public boolean diggable = true;

    public DetailInfo(long groupId, long itemId) {
        this.groupId = groupId;
        this.itemId = itemId;
    }
}
