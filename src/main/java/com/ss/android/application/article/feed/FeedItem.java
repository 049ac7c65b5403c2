package com.ss.android.application.article.feed;

import com.ss.android.application.article.article.CellRef;
import com.ss.android.buzz.PoiItem;
import com.ss.android.buzz.feed.cache.BuzzCache;

import java.util.List;
import java.util.Map;

/**
 * One feed query and its result: what ArticleQueryThread is asked to load (type, category, time
 * bounds, count) and what it found (cells, paging, error codes, timings).
 */
public class FeedItem {
    /** Takes the result instead of the handler. */
    public interface Listener {
        void onResult(boolean success, FeedItem request);
    }

    /** Told when a network query has finished, whatever its outcome. */
    public interface Callback {
        void onQueryFinished(FeedItem request);
    }

    /** The pushed article the user has just read, sent along so the feed can follow it. */
    public static class PushArticle {
        public long gid;
        public long viewTime;
    }

    public int type;
    public int channel;
    public String category;
    public String subType;
    public String categoryParameter;
    public int categoryType;
    public boolean refresh;
    public boolean loadMore;
    public boolean localOnly;
    public long minBehotTime;
    public long maxBehotTime;
    public int count;
    public String from;
    public String tab;
    public String extra;
    public String need;
    public Map<String, String> extraParams;
    public Long sessionImprId = -1L;
    public Long groupIdExtra = -1L;
    public String pushGid;
    public String sourceCategory;
    public String sourceGid;
    public int sortType;
    public boolean immersive;
    public int storyEntry;
    public int cursor;
    public int seq;
    public PushArticle pushArticle;
    public boolean useHttp;
    /** A group the server puts at the head of the page it answers. */
    public String insertGroupId;
    /** The group the list starts with on screen; the server leaves it out of the page. */
    public String firstGroupId;
    /** The hashtag (forum) whose posts a hashtag page's tab asks for, as text; null for none. */
    public String forumId;
    /** What asked for the page (3: a match page's highlights); 0 for a plain feed. */
    public int requestType;
    /** The text a page shows when the page could not be had. */
    public String errorTips;
    /** The place the feed is about; its id is sent along. */
    public PoiItem poiItem;

    /** The list's number for this query; a list drops answers to queries it has since replaced. */
    public int requestId;
    /** The list's first query since it opened. */
    public boolean isFirstLoad;

    public List<CellRef> cells;
    public boolean fromLocal;
    public boolean cacheHit;
    public boolean networkPending;
    public boolean started;
    public boolean hasMore;
    public boolean hasMoreFlag;
    public long maxTime;
    public int feedFlag;
    public int totalCount;
    public boolean loginStatus;
    public String tip;
    public String cityTip;
    public String infoTip;
    public TipsParser.Tips tips;
    public String message;
    public String errorMessage;
    public int permissionStatus;
    public int errorCode;
    public int errorSubCode;
    public long firstBehotTime;
    public long lastBehotTime;
    public long startTime;
    public long costMs;
    public long networkMs;
    public long cacheReadMs;
    public long cacheWriteMs;
    public Map<String, String> headers;
    public Listener listener;
    private Callback callback;
    private BuzzCache cache;

    public FeedItem(int type, int channel, String category, String subType, boolean refresh, long minBehotTime, long maxBehotTime,
                    int count, boolean loadMore, boolean localOnly, String from, String tab, String extra, String need,
                    Map<String, String> extraParams) {
        this.type = type;
        this.channel = channel;
        this.category = category;
        this.subType = subType;
        this.refresh = refresh;
        this.minBehotTime = minBehotTime;
        this.maxBehotTime = maxBehotTime;
        this.count = count;
        this.loadMore = loadMore;
        this.localOnly = localOnly;
        this.from = from;
        this.tab = tab;
        this.extra = extra;
        this.need = need;
        this.extraParams = extraParams;
    }

    /**
     * A query of one of the user's own lists (type 8 reading history, 9 likes): a page of count
     * items older than maxBehotTime (0 for the newest), under the list's requestId. lastItemTime is
     * the time of the last item the list holds; these lists page by maxBehotTime, so it is not sent.
     */
    public FeedItem(int type, int requestId, boolean localOnly, long minBehotTime, long maxBehotTime, int count,
                    boolean isFirstLoad, boolean loadMore, long lastItemTime) {
        this.type = type;
        this.channel = type;
        this.requestId = requestId;
        this.localOnly = localOnly;
        this.minBehotTime = minBehotTime;
        this.maxBehotTime = maxBehotTime;
        this.count = count;
        this.isFirstLoad = isFirstLoad;
        this.loadMore = loadMore;
    }

    public BuzzCache getCache() {
        return cache;
    }

    public void setCache(BuzzCache cache) {
        this.cache = cache;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Takes over another query's result: its cells, paging and where they came from. */
    public void copyFrom(FeedItem other) {
        this.cells = other.cells;
        this.fromLocal = other.fromLocal;
        this.hasMore = other.hasMore;
        this.hasMoreFlag = other.hasMoreFlag;
        this.maxTime = other.maxTime;
        this.feedFlag = other.feedFlag;
        this.firstBehotTime = other.firstBehotTime;
        this.lastBehotTime = other.lastBehotTime;
        this.networkPending = other.networkPending;
        this.tip = other.tip;
    }
}
