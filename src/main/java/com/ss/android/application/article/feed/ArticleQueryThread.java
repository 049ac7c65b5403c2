/*
 * Loads feed lists and article details for the app. A feed request is one FeedItem. The
 * constructor takes a cell-location snapshot for type 1 requests. run4Local then fills the
 * FeedItem from a preloaded copy or from local storage and posts a handler message. run does the
 * network pass: queryList builds a URL by request type, reads the body from a BuzzCache, a
 * FeedCache or the network, turns the JSON items into CellRef lists through parseItems, saves type
 * 1/4/10 lists to storage and reports timing. Static state is shared by every instance and caller:
 * the host lists, the throttled location snapshot, the preload slot with its lock, and the per-key
 * locks and result cache that queryLocal uses. fetchDetailInternal and queryArticleInfo serve
 * article detail screens through the same storage holder.
 */
package com.ss.android.application.article.feed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.gcm.job.JobModel;
import com.google.gson.JsonObject;
import com.ss.android.application.app.core.AppConstants;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.AppDataHolder;
import com.ss.android.application.app.core.AppSettings;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.SpipeData;
import com.ss.android.application.app.core.init.AppInitializer;
import com.ss.android.application.app.core.init.InitTimer;
import com.ss.android.application.app.event.AppEvents.FeedLoadEvent;
import com.ss.android.application.app.schema.SchemaHelper;
import com.ss.android.application.app.schema.SchemaPayload;
import com.ss.android.application.app.settings.SettingsProvider;
import com.ss.android.application.article.ad.controller.AdControllerFactory;
import com.ss.android.application.article.ad.model.ad.AdInfo;
import com.ss.android.application.article.adstate.AdUtils;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.article.cell.CellFactory;
import com.ss.android.application.article.category.CategoryConfig;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.category.CategoryTip;
import com.ss.android.application.article.detail.ArticleRelated;
import com.ss.android.application.article.detail.DetailInfo;
import com.ss.android.application.article.detail.DetailResult;
import com.ss.android.application.article.detail.DetailStatus;
import com.ss.android.application.article.detail.GalleryParser;
import com.ss.android.application.article.detail.TagList;
import com.ss.android.application.article.detail.RelatedItem;
import com.ss.android.application.article.feed.cache.FeedCache;
import com.ss.android.application.article.feed.params.FeedParams;
import com.ss.android.application.article.share.base.SharePrefModel;
import com.ss.android.application.article.video.VideoParams;
import com.ss.android.application.article.video.download.VideoDownloader;
import com.ss.android.application.article.video.preload.VideoPreloader;
import com.ss.android.application.subscribe.SubscribeItem;
import com.ss.android.article.master.R;
import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.article.pagenewark.config.NewarkConfig;
import com.ss.android.buzz.feed.cache.BuzzCache;
import com.ss.android.framework.constants.ApiConstants;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.page.PageTrace;
import com.ss.android.framework.retrofit.BaseApiClient;
import com.ss.android.framework.retrofit.RetrofitClient;
import com.ss.android.framework.statistic.StatisticFlags;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatEvents;
import com.ss.android.network.api.AbsApiThread;
import com.ss.android.network.threadpool.ThreadPool;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.app.AppIntentFactory;
import com.ss.android.utils.app.UrlBuilder;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.io.EOFException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs at IMMEDIATE priority. Each instance owns one FeedItem and fills it in place in both phases
 * before handing it back through the request's listener or the handler.
 */
public class ArticleQueryThread extends AbsApiThread {
    /**
     * Host lists for detail requests. fetchDetailInternal picks one of the two by its isPrimary
     * flag and falls back to defaultHosts when the chosen list is null or empty.
     */
    public static List<String> primaryHosts;
    public static List<String> fallbackHosts;
    private static final AtomicInteger failureCount = new AtomicInteger();
    /**
     * Counts EOFException failures from feed requests, but only while canUseSafeMode was true.
     * Once it reaches 2, queryList asks for a network strategy of exactly 2 instead of any
     * positive value.
     */
    private static final AtomicInteger eofCount = new AtomicInteger();
    /**
     * Holds only ApiConstants.PRIMARY_HOST, which the static block below adds. fetchDetailInternal
     * swaps the base URL from settings in for that host.
     */
    public static final List<String> defaultHosts = new ArrayList<>();
    /**
     * One lock object per type#category#subType key. The map itself is guarded by synchronizing on
     * it. Entries are only added, so the map grows with each distinct key that queryLocal sees.
     */
    private static volatile Map<String, Object> requestLocks = new HashMap<>();
    /**
     * Last local result per type#category#subType key, reused only for the same paging time. It is
     * read and written under that key's lock.
     */
    private static Map<String, FeedItem> requestCache = new ConcurrentHashMap<>();
    /**
     * Not final because run may replace it with the preloaded FeedItem. The object passed to the
     * constructor is then no longer the one delivered.
     */
    private FeedItem request;
    private final Context appContext;
    private final Handler handler;
    /**
     * Snapshot of {carrier mode, area code, cell id} from readCellLocation for type 1 requests, or
     * null. queryList only uses it in the branch for the generic feed types.
     */
    private final int[] locationData;

    static {
        defaultHosts.add(ApiConstants.PRIMARY_HOST);
    }

    /**
     * Stores the caller's list reference as is. Later changes to that list are visible to detail
     * requests.
     */
    public static void setPrimaryHosts(final List<String> hosts) {
        primaryHosts = hosts;
    }

    public static void setFallbackHosts(final List<String> hosts) {
        fallbackHosts = hosts;
    }

    /**
     * Time of the last cell read in milliseconds. It starts at 0 from the static block at the end
     * of the class, so the first call always reads.
     */
    private static AtomicLong lastLocationTime;
    /**
     * Shared {carrier, lac, cid}, starting as {-1, -1, -1}. Every read and write of it
     * synchronizes on the array itself.
     */
    private static final int[] locationInfo;

    /**
     * Returns null unless both the coarse and the fine location permission are granted. Otherwise
     * it returns a fresh three-element copy of the shared snapshot and refreshes the snapshot from
     * the telephony service when more than ten minutes have passed. For example, with
     * lastLocationTime 0 the first call reads the cell, and a call made 300000 ms after a read
     * only returns the stored values.
     */
    @SuppressLint({ "MissingPermission" })
    private static int[] readCellLocation(final Context context) {
        if (!AppIntentFactory.hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION") ||
            !AppIntentFactory.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")) {
            return null;
        }
        final long currentTime = System.currentTimeMillis();
        // cell info is refreshed at most every ten minutes
        if (currentTime - lastLocationTime.get() > 10 * 60 * 1000L) {
            // The timestamp is set before the read. A read that throws therefore still blocks
            // retries for the whole interval.
            lastLocationTime.set(currentTime);
            // -1 means unknown. The carrier always overwrites slot 0, but lac and cid only
            // overwrite their slots when non-negative, so a failed or partial read keeps the last
            // known cell.
            int carrier = -1;
            int lac = -1;
            int cid = -1;
            try {
                carrier = AppIntentFactory.getLocationMode(context);
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                CellLocation location = tm.getCellLocation();
                // GSM locations give LAC and CID. For CDMA, the network ID and the base station ID
                // go into the same two slots, so callers cannot tell the two apart.
                if (location instanceof GsmCellLocation) {
                    GsmCellLocation gsmCellLocation = (GsmCellLocation) location;
                    lac = gsmCellLocation.getLac();
                    cid = gsmCellLocation.getCid();

                }
                else if (location instanceof CdmaCellLocation) {
                    CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) location;
                    lac = cdmaCellLocation.getNetworkId();
                    cid = cdmaCellLocation.getBaseStationId();
                }
            }
            catch (final Throwable t) {
                Logger.d("ArticleQueryThread", "get loc info exception: " + t);
            }
            synchronized (ArticleQueryThread.locationInfo) {
                ArticleQueryThread.locationInfo[0] = carrier;
                if (lac >= 0) {
                    ArticleQueryThread.locationInfo[1] = lac;
                }
                if (cid >= 0) {
                    ArticleQueryThread.locationInfo[2] = cid;
                }
            }
            if (Logger.isDebugEnabled()) {
                Logger.info("ArticleQueryThread", "loc info " + carrier + " " + lac + " " + cid);
            }
        }
        // Copying under the same lock gives the caller a consistent triple and keeps the shared
        // array out of its hands.
        synchronized (ArticleQueryThread.locationInfo) {
            final int[] result = new int[3];
            System.arraycopy(ArticleQueryThread.locationInfo, 0, result, 0, 3);
            return result;
        }
    }

    public ArticleQueryThread(final Context context, final Handler handler, final FeedItem request) {
        super(Priority.IMMEDIATE);
        request.getCache();
        this.appContext = context.getApplicationContext();
        this.handler = handler;
        this.request = request;
        // Only type 1 requests carry location. For every other type locationData is null, and
        // queryList adds no loc_mode, lac or cid.
        if (request != null && request.type == 1) {
            this.locationData = readCellLocation(context);
        }
        else {
            this.locationData = null;
        }
    }

    /**
     * A local pass is wanted only for paging requests, meaning refresh or loadMore. That covers
     * type 1 always, and type 2 only when NewarkConfig.enableLocalRelated is on. Every other type
     * goes straight to run.
     */
    @Override
    public boolean needTryLocal() {
        final boolean tryCellRefLocal = this.request.type == 1 && (this.request.refresh || this.request.loadMore);
        final boolean tryNewsLocal = this.request.type == 2 && NewarkConfig.enableLocalRelated && (this.request.refresh || this.request.loadMore);
        return tryCellRefLocal || tryNewsLocal;
    }

    /**
     * Local phase: a preloaded home list wins, and queryLocal is the fallback. A message is posted
     * when something was applied (10) or when the request is a refresh without a result (11). A
     * non-refresh miss posts nothing, so only the network phase reports back.
     */
    @Override
    public boolean run4Local() {
        PageTrace.start();
        boolean result = applyPreloaded(this.request);
        if (!result) {
            result = queryLocal(this.appContext, this.request);
        }
        PageTrace.end("ArticleThread.queryLocal");
        // When the first and last paging times are equal, the last one is lowered by 1 ms so the
        // two bounds differ. For example, first = last = 5000 gives last 4999. A firstBehotTime of
        // 0 leaves both unchanged.
        if (this.request.firstBehotTime > 0L && this.request.firstBehotTime == this.request.lastBehotTime) {
            final FeedItem request = this.request;
            --request.lastBehotTime;
        }
        if (result || this.request.refresh) {
            final Message msg = this.handler.obtainMessage(result ? 10 : 11);
            msg.obj = this.request;
            this.handler.sendMessage(msg);
        }
        return result;
    }

    /**
     * Network phase: records startTime and drops any pending preload. It applies the preloaded
     * item only when a BuzzCache exists and the key matches lastRequestKey, and otherwise runs
     * queryList with this instance's location snapshot. It then applies the same 1 ms bound
     * adjustment as run4Local.
     */
    @Override
    public void run() {
        this.request.startTime = System.currentTimeMillis();
        // Clearing the slot first means applyPreloaded cannot copy an older preloaded list into a
        // request after its network pass has started.
        ArticleQueryThread.preloadedRequest = null;
        final String requestKey = buildRequestKey(this.request);
        final BuzzCache cache = this.request.getCache();
        boolean applied = false;
        if (cache != null && TextUtils.equals(ArticleQueryThread.lastRequestKey, requestKey)) {
            // preloadLock guards only this read-and-swap. The writers in applyPreloaded and
            // preloadSync do not take it.
            synchronized (ArticleQueryThread.preloadLock) {
                if (ArticleQueryThread.preloadedRequest != null) {
                    this.request = ArticleQueryThread.preloadedRequest;
                    applied = true;
                }
            }
        }
        if (!applied) {
            applied = queryList(this.appContext, this.request, this.locationData);
        }
        if (this.request.firstBehotTime > 0L && this.request.firstBehotTime == this.request.lastBehotTime) {
            final FeedItem request2 = this.request;
            --request2.lastBehotTime;
        }
        // A listener on the request takes precedence. When one is set, the handler gets no message
        // for the network phase.
        if (this.request.listener != null) {
            this.request.listener.onResult(applied, this.request);
            return;
        }

        final Message msg = this.handler.obtainMessage(applied ? 10 : 11);
        msg.obj = this.request;
        this.handler.sendMessage(msg);
    }

    /**
     * Synchronous load for callers without a thread. queryLocal returns false only for null
     * arguments or for a non-refresh localOnly request, so only those cases reach the network
     * here, and they go without location data.
     */
    public static boolean loadWithFallback(final Context context, final FeedItem request) {
        boolean result = queryLocal(context, request);
        if (!result && !request.refresh) {
            result = queryList(context, request, null);
        }
        return result;
    }

    /**
     * Home-feed FeedItem loaded in the background by preloadSync. applyPreloaded consumes it once,
     * and run also clears it.
     */
    private static FeedItem preloadedRequest;
    private static String lastRequestKey;
    private static Object preloadLock;

    /**
     * Only a type 1 loadMore request for category "0" can take the preloaded list. Its fields are
     * copied into the caller's FeedItem and the slot is cleared, so a second request goes to
     * storage or the network. A null request or an empty slot returns false.
     */
    public static boolean applyPreloaded(final FeedItem request) {
        if (request == null) {
            return false;
        }
        final FeedItem preloaded = ArticleQueryThread.preloadedRequest;
        if (preloaded != null && request.type == 1 && "0".equals(request.category) && request.loadMore) {
            request.copyFrom(preloaded);
            ArticleQueryThread.preloadedRequest = null;
            return true;
        }
        return false;
    }

    /**
     * Returns at once when a preloaded item is already waiting. Otherwise it loads on the
     * ThreadPool, holding only the application context.
     */
    public static void preloadAsync(final Context context) {
        if (ArticleQueryThread.preloadedRequest != null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                preloadSync(appContext);
            }
        });
    }

    /**
     * Builds a type 1 FeedItem for the configured default category and parameter and runs
     * queryLocal on it. The item is published to the preload slot only when queryLocal returned
     * true.
     */
    static void preloadSync(final Context context) {
        final CategoryConfig config = CategoryConfig.getInstance(context);
        final FeedItem item = new FeedItem(1, 0, config.defaultCategory, config.defaultParam, false, 0L, 0L, 20, true, false, null, null,
            null, null, null);
        final boolean result = queryLocal(context, item);
        if (result) {
            ArticleQueryThread.preloadedRequest = item;
        }
    }

    static {
        ArticleQueryThread.preloadedRequest = null;
        ArticleQueryThread.lastRequestKey = null;
        preloadLock = new Object();
    }

    /**
     * Fills feedItem from local data under a lock for its type#category#subType key. Example key:
     * type 1, category "0", subType null gives "1#0#null". The steps are: reuse requestCache for
     * the same maxBehotTime; otherwise, for refresh or loadMore, read storage by type; and, in a
     * finally block, cache any result marked fromLocal. The return value at the end depends only
     * on the refresh and localOnly flags.
     */
    private static boolean queryLocal(final Context context, final FeedItem feedItem) {
        if (context == null || feedItem == null) {
            return false;
        }
        final String key = feedItem.type + "#" + feedItem.category + "#" + feedItem.subType;
        Object lock;
        // The map lock is held only to get or create the key's lock. Requests for different keys
        // can then read storage in parallel while the same key is serialized.
        synchronized (requestLocks) {
            lock = requestLocks.get(key);
            if (lock == null) {
                lock = new Object();
                requestLocks.put(key, lock);
            }
        }
        synchronized (lock) {
            try {
                final FeedItem temp = requestCache.get(key);
                // A cached result is used for the same paging time, unless caching was disabled during
                // init.
                if (temp != null && temp.maxBehotTime == feedItem.maxBehotTime && !AppInitializer.cacheDisabled) {
                    // copyFrom overwrites the caller's fields with the cached FeedItem's,
                    // including its cells and paging bounds.
                    feedItem.copyFrom(temp);
                    return true;
                }
                // below for type1
                boolean isCategoryFromWidget = false;
                // Widget and permanent-notification origins only count for type 1 requests in
                // category "0". For example, from "widget_m" with type 1 and category "0" reads
                // the "__widget__" list with an empty parameter. The same origin with category "5"
                // reads category "5".
                if ("widget".equals(feedItem.from) || "widget_m".equals(feedItem.from)) {
                    isCategoryFromWidget = true;
                }
                isCategoryFromWidget = (feedItem.type == 1 && "0".equals(feedItem.category) && isCategoryFromWidget);

                boolean isCategoryFromPush = "permanent_notify".equals(feedItem.from);
                isCategoryFromPush = (feedItem.type == 1 && "0".equals(feedItem.category) && isCategoryFromPush);

                final AppDataHolder appData = AppDataHolder.get(context);
                final boolean[] outHasMoreFlag = new boolean[1];
                final long[] outMaxTime = new long[1];
                // Requests that are neither refresh nor loadMore skip storage entirely and fall
                // through to the final flag checks.
                if (feedItem.refresh || feedItem.loadMore) {
                    // Marks that network data is still expected. queryList clears the flag once a
                    // response's data object has been parsed.
                    feedItem.networkPending = true;
                    // Types 2, 5, 8 and 9 read storage by maxBehotTime and count the same way.
                    // Each returns true and is marked fromLocal even when the list is null or
                    // empty, so the finally block caches it.
                    if (feedItem.type == 2) {
                        feedItem.cells = appData.queryLocalList(feedItem.maxBehotTime, feedItem.count);
                        feedItem.fromLocal = true;
                        return true;
                    }
                    if (feedItem.type == 5) {
                        feedItem.cells = appData.queryLocalList(feedItem.maxBehotTime, feedItem.count);
                        feedItem.fromLocal = true;
                        return true;
                    }
                    if (feedItem.type == 8) {
                        feedItem.cells = appData.queryLocalList(feedItem.maxBehotTime, feedItem.count);
                        feedItem.fromLocal = true;
                        return true;
                    }
                    else if (feedItem.type == 9) {
                        feedItem.cells = appData.queryLocalList(feedItem.maxBehotTime, feedItem.count);
                        feedItem.fromLocal = true;
                        return true;
                    }
                    else if (feedItem.type == 1) {
                        String cat = feedItem.category;
                        String param = feedItem.subType;
                        if (isCategoryFromWidget) {
                            cat = "__widget__";
                            param = "";
                        }
                        else if (isCategoryFromPush) {
                            cat = "__permanent__";
                            param = "";
                        }
                        // The single-element arrays are out-parameters that queryCategoryList
                        // fills with the hasMore flag and the max time for the stored range.
                        final List<CellRef> localList = appData.queryCategoryList(feedItem.maxBehotTime, feedItem.count, cat, param, outHasMoreFlag, outMaxTime);
                        // A stored type 1 list is used only when it is non-empty, its first entry
                        // is not null, and FeedUtils.isStale rejects neither the category nor that
                        // entry's behotTime. Otherwise nothing is marked fromLocal and the request
                        // falls through to the final checks.
                        if (localList != null && !localList.isEmpty() && localList.get(0) != null && !FeedUtils.isStale(cat, localList.get(0).behotTime)) {
                            feedItem.fromLocal = true;
                            // The paging bounds come from the first and last entries in the order
                            // storage returned them.
                            feedItem.firstBehotTime = localList.get(0).behotTime;
                            feedItem.lastBehotTime = localList.get(localList.size() - 1).behotTime;
                            feedItem.cells = localList;
                            feedItem.hasMoreFlag = outHasMoreFlag[0];
                            feedItem.maxTime = outMaxTime[0];
                            // Restores the feed flag that queryList saved for this channel with
                            // setFeedFlag.
                            feedItem.feedFlag = AppData.getInstance().getFeedFlag(feedItem.channel);
                            return true;
                        }
                    }
                }
            } catch (final Throwable e) {
                e.printStackTrace();
            } finally {
                // Any result marked fromLocal is stored under the type#category#subType key. This
                // includes the type 2/5/8/9 paths and a cached copy restored at line 309. Later
                // calls with the same key copy it back at line 308 instead of reading storage
                // again when they ask for the same paging time; another one replaces it.
                if (feedItem.fromLocal)
                    requestCache.put(key, feedItem);
            }
            // A non-refresh localOnly request without a local hit reports false. Every other
            // request, hit or not, returns true. For example, a refresh whose stored list was
            // stale gets fromLocal set and returns true, so run4Local posts message 10.
            if (!feedItem.refresh && feedItem.localOnly) {
                return false;
            }
            if (feedItem.refresh) {
                // The finally block has already run, so setting fromLocal here does not put the
                // request into requestCache.
                feedItem.fromLocal = true;
            }
            return true;
        }
    }

    /**
     * Used by the BuzzCache path. It passes no FeedItem, so no useHttp choice and no extra query
     * parameters apply.
     */
    private static String fetchStream(final String url, final Boolean isOldFeed, final Map<String, String> headerMap) throws Exception {
        return fetchStreamWithRequest(url, isOldFeed, null, headerMap);
    }

    /**
     * Picks the source in a fixed order. A FeedCache entry for the request wins: its cells are
     * copied in, cacheHit is set, and null is returned. Next comes a useHttp request, then a plain
     * GET for the old feed types, and finally a stream GET with FeedParams query parameters and
     * the caller's header map.
     */
    private static String fetchStreamWithRequest(final String url, final Boolean isOldFeed, final FeedItem request, final Map<String, String> headerMap) throws Exception {
        String stream = null;
        FeedItem preloadedCache = FeedCache.get(request);
        if (preloadedCache == null) {
            if (request != null && request.useHttp) {
                stream = RetrofitClient.getInstance().getOverHttp(url, request.useHttp);
            } else {
                // isOldFeed is a Boolean unboxed here. queryList always passes a primitive value,
                // so it is never null on that path.
                if (isOldFeed) {
                    stream = RetrofitClient.getInstance().get(url);
                } else {
                    final Map<String, String> params = FeedParams.buildQueryParams(true, "stream", (request != null) ? request.extraParams : null);
                    stream = RetrofitClient.getInstance().getStream(url, params, null, headerMap);
                }
            }
        } else {
            // A null stream is expected after a FeedCache hit. queryList checks cacheHit before it
            // treats an empty stream as an error.
            request.cells = preloadedCache.cells;
            request.cacheHit = true;
        }
        return stream;
    }

    /**
     * Network load for one FeedItem. It builds the URL by type, gets the body, parses the JSON,
     * stores type 1/4/10 lists and reports timing. It returns true only for a parsed "success"
     * response or a FeedCache hit. Every other outcome except an unsupported type goes to the
     * shared end, which records errorCode, errorSubCode and costMs, reports stats and calls the
     * request's callback.
     */
    private static boolean queryList(final Context context, final FeedItem request, final int[] locationInfo) {
        boolean ok = false;
        int errcode = 0;
        int errsubcode = 0;
        final long startTime = System.currentTimeMillis();
        request.started = true;
        final int networkHealth = AppData.getNetworkStrategy();
        // Example: with eofCount 0 and strategy 1 this is true; with eofCount 2 and strategy 1 it
        // is false. The value only decides whether a later EOFException is counted.
        final boolean canUseSafeMode = (ArticleQueryThread.eofCount.get() < 2) ? (networkHealth > 0) : (networkHealth == 2);
        // Built only in the branch for the generic feed types, so SchemaHelper is told about
        // success or failure only for those requests.
        SchemaPayload payload = null;
        try {
            boolean isOldFeed = false;
            final AppDataHolder appData = AppDataHolder.get(context);
            boolean isCategoryFromWidget = "widget".equals(request.from) || "widget_m".equals(request.from);
            isCategoryFromWidget = (request.type == 1 && "0".equals(request.category) && isCategoryFromWidget);
            boolean isCategoryFromPush = "permanent_notify".equals(request.from);
            isCategoryFromPush = (request.type == 1 && "0".equals(request.category) && isCategoryFromPush);
            final UrlBuilder urlBuilder = new UrlBuilder();
            String subCategory = "";
            // The list-style types 2, 8 and 9 page with max_repin_time and type 5 pages with
            // max_post_time, all in seconds: maxBehotTime in ms divided by 1000.0, so 1234567
            // becomes 1234.567. A zero time or count leaves the parameter out.
            if (request.type == 2) {
                urlBuilder.setPath(AppConstants.PATH_TYPE2);
                urlBuilder.add("order", "desc");
                final AppSettings.ShareDirectGuide cfg = SharePrefModel.getInstance().mShareDirectGuide.getValue();
                if (cfg != null && !TextUtils.isEmpty(cfg.share_video_direct_logo_name)) {
                    urlBuilder.add("logo", cfg.share_video_direct_logo_name);
                }
                if (request.maxBehotTime > 0L) {
                    urlBuilder.add("max_repin_time", request.maxBehotTime / 1000.0);
                }
                if (request.count > 0) {
                    urlBuilder.add("count", request.count);
                }
                // Marks the old feed style, so fetchStream sends a plain GET without FeedParams
                // query parameters.
                isOldFeed = true;
            }
            else if (request.type == 5) {
                urlBuilder.setPath(AppConstants.PATH_TYPE5);
                urlBuilder.add("order", "desc");
                if (request.maxBehotTime > 0L) {
                    urlBuilder.add("max_post_time", request.maxBehotTime / 1000.0);
                }
                if (request.count > 0) {
                    urlBuilder.add("count", request.count);
                }
                isOldFeed = true;
            }
            else if (request.type == 8) {
                urlBuilder.setPath(AppConstants.PATH_TYPE8);
                urlBuilder.add("order", "desc");
                if (request.maxBehotTime > 0L) {
                    urlBuilder.add("max_repin_time", request.maxBehotTime / 1000.0);
                }
                if (request.count > 0) {
                    urlBuilder.add("count", request.count);
                }
                isOldFeed = true;
            }
            else if (request.type == 9) {
                urlBuilder.setPath(AppConstants.PATH_TYPE9);
                urlBuilder.add("order", "desc");
                if (request.maxBehotTime > 0L) {
                    urlBuilder.add("max_repin_time", request.maxBehotTime / 1000.0);
                }
                if (request.count > 0) {
                    urlBuilder.add("count", request.count);
                }
                isOldFeed = true;
            }
            else if (request.type == 13) {
                urlBuilder.setPath(AppConstants.PATH_TYPE13);
                urlBuilder.add("forum_id", request.category);
                if (request.cursor > 0) {
                    urlBuilder.add("cursor", request.cursor);
                }
                if (request.count > 0) {
                    urlBuilder.add("count", request.count);
                }
                if (request.maxBehotTime > 0L) {
                    urlBuilder.add("max_repin_time", request.maxBehotTime / 1000.0);
                }
                if (request.count > 0) {
                    urlBuilder.add("count", request.count);
                }
                if (request.seq > 0) {
                    urlBuilder.add("seq", request.seq);
                }
                if (request.maxBehotTime > 0L) {
                    urlBuilder.add("max_repin_time", request.maxBehotTime / 1000.0);
                }
                isOldFeed = true;
            }
            else {
                // Types outside this set return false straight away, inside the try block. They
                // skip the shared end, so no error code is set, no stats are reported and no
                // callback runs.
                if (request.type != 1 && request.type != 4 && request.type != 10 && request.type != 14 && request.type != 15 && request.type != 4 && request.type != 5 && request.type != 19 && request.type != 20 && request.type != 18 && request.type != 21) {
                    return false;
                }
                urlBuilder.setPath(AppConstants.PATH_DEFAULT);
                // Category "0" sends neither category nor category_parameter. Any other non-empty
                // category sends both. The parameter comes from the request or else from the
                // category config, list 0 then list 1, and an empty string when neither has the
                // category.
                final boolean alloyInfo = "0".equals(request.category);
                if (!StringUtils.isEmpty(request.category) && !alloyInfo) {
                    urlBuilder.add("category", request.category);
                    String categoryParameter;
                    if (!StringUtils.isEmpty(request.categoryParameter)) {
                        categoryParameter = request.categoryParameter;
                    } else {
                        CategoryItem item = CategoryConfig.getInstance(context).findItem(request.category, 0);
                        if (item == null) {
                            item = CategoryConfig.getInstance(context).findItem(request.category, 1);
                        }
                        categoryParameter = ((item != null) ? item.category_parameter : "");
                    }
                    urlBuilder.add("category_parameter", categoryParameter);
                }
                if (!StringUtils.isEmpty(request.category)) {
                    CategoryItem item2 = CategoryConfig.getInstance(context).findItem(request.category, 0);
                    if (item2 == null) {
                        item2 = CategoryConfig.getInstance(context).findItem(request.category, 1);
                    }
                    // A category whose config names a video player mode other than "default" adds
                    // it as mode.
                    if (item2 != null && !StringUtils.isEmpty(item2.video_player_mode) && !StringUtils.equal("default", item2.video_player_mode)) {
                        urlBuilder.add("mode", item2.video_player_mode);
                    }
                }
                if (request.sessionImprId >= 0L) {
                    urlBuilder.add("session_impr_id", request.sessionImprId.longValue());
                }
                if (request.categoryType > 0) {
                    urlBuilder.add("category_type", request.categoryType);
                }
                if (request.immersive) {
                    urlBuilder.add("mode", "video_immersive");
                }
                if (request.groupIdExtra >= 0L) {
                    urlBuilder.add("group_id", request.groupIdExtra.longValue());
                }
                if (request.pushGid != null && request.type != 20) {
                    urlBuilder.add("push_gid", request.pushGid);
                }
                if (request.sourceCategory != null) {
                    urlBuilder.add("source_category", request.sourceCategory);
                }
                if (request.sourceGid != null) {
                    urlBuilder.add("source_gid", request.sourceGid);
                }
                if (request.insertGroupId != null) {
                    urlBuilder.add("insert_group_id", request.insertGroupId);
                }
                if (request.firstGroupId != null) {
                    urlBuilder.add("first_group_id", request.firstGroupId);
                }
                if (request.forumId != null) {
                    urlBuilder.add("forum_id", request.forumId);
                }
                if (request.poiItem != null) {
                    urlBuilder.add("poi_id", request.poiItem.getId());
                }
                if (request.type == 15) {
                    urlBuilder.add("sort_type", request.sortType);
                }
                if (!TextUtils.isEmpty(request.tab)) {
                    urlBuilder.add("tab", request.tab);
                }
                urlBuilder.add("count", request.count);
                if (!StringUtils.isEmpty(request.extra)) {
                    urlBuilder.add("extra", request.extra);
                }
                if (request.minBehotTime > 0L) {
                    urlBuilder.add("min_behot_time", request.minBehotTime / 1000.0);
                }
                if (request.maxBehotTime > 0L) {
                    urlBuilder.add("max_behot_time", request.maxBehotTime / 1000.0);
                }
                if (request.storyEntry > 0) {
                    urlBuilder.add("story_entry", request.storyEntry);
                }
                // The schema payload is taken from the builder at this point, before the location,
                // tt_from, push and video parameters are added.
                payload = SchemaHelper.buildPayload(urlBuilder);
                // loc_mode is added only for a non-negative carrier, and lac and cid only when
                // each is non-negative. Example: snapshot {2, -1, 77} adds loc_mode=2 and cid=77
                // but no lac.
                if (locationInfo != null && locationInfo.length > 0 && locationInfo[0] >= 0) {
                    urlBuilder.add("loc_mode", locationInfo[0]);
                }
                if (!StringUtils.isEmpty(request.from)) {
                    urlBuilder.add("tt_from", request.from);
                }
                if (locationInfo != null) {
                    final int areaCode = (locationInfo != null && locationInfo.length > 1) ? locationInfo[1] : -1;
                    final int cellId = (locationInfo != null && locationInfo.length > 2) ? locationInfo[2] : -1;
                    if (areaCode >= 0) {
                        urlBuilder.add("lac", areaCode);
                    }
                    if (cellId >= 0) {
                        urlBuilder.add("cid", cellId);
                    }
                }
                if (request.pushArticle != null) {
                    urlBuilder.add("push_article_gid", request.pushArticle.gid);
                    // The view time is sent in whole seconds: 1699 ms becomes 1.
                    urlBuilder.add("view_push_article_ts", request.pushArticle.viewTime / 1000L);
                }
                if (!TextUtils.isEmpty(request.need)) {
                    urlBuilder.add("_need", request.need);
                }
                // Each video parameter is added as its String.valueOf form.
                final Map<String, Object> videoParams = VideoParams.getParams(null, false);
                for (final Map.Entry<String, Object> param : videoParams.entrySet()) {
                    urlBuilder.add(param.getKey(), String.valueOf(param.getValue()));
                }
                {
                    final AppSettings.ShareDirectGuide cfg2 = SharePrefModel.getInstance().mShareDirectGuide.getValue();
                    if (cfg2 != null && !TextUtils.isEmpty(cfg2.share_video_direct_logo_name)) {
                        urlBuilder.add("logo", cfg2.share_video_direct_logo_name);
                    }
                }
            }
            // Gender comes from the user data when AppConfig.variantEnabled is on, and from the
            // settings provider otherwise. This and the next two parameters are added for every
            // supported type.
            if (AppConfig.variantEnabled) {
                urlBuilder.add("gender", SpipeData.getInstance().getGender());
            } else {
                urlBuilder.add("gender", SettingsProvider.getInstance().getGender());
            }
            urlBuilder.add("bv_is_auto_play", (AppData.getInstance().isAutoPlayEnabled() ? 1 : 0));
            urlBuilder.add("ad_extra", AdControllerFactory.getInstance(context).getAdExtra());
            // Query string captured before any test parameters are appended. It is passed along
            // only to logJsonFailure.
            final String requestLog = urlBuilder.getQuery();
            String url = urlBuilder.build();
            if (StatisticFlags.isDebugBuild() || StatisticFlags.isTestChannel()) {
                url = RetrofitClient.addTestParams(url);
            }
            String stream = null;
            // With a BuzzCache, a readable non-empty entry is used as the body and marks the
            // request fromLocal without touching the network. An empty read, or a cache that
            // cannot be read, falls back to fetchStream and writes the body back when canWrite
            // allows. Without a BuzzCache, fetchStreamWithRequest is used, which can also hit
            // FeedCache. Each step records its duration on the request.
            BuzzCache cache = request.getCache();
            Map<String, String> headerMap = new HashMap<>();
            if (cache != null) {
                long starttime, delta;
                if (cache.canRead()) {
                    starttime = System.currentTimeMillis();
                    stream = cache.read();
                    request.cacheReadMs = System.currentTimeMillis() - starttime;
                    if(!TextUtils.isEmpty(stream)) {
                        request.fromLocal = true;
                    } else {
                        starttime = System.currentTimeMillis();
                        stream = fetchStream(url, isOldFeed, headerMap);
                        delta = System.currentTimeMillis() - starttime;
                        request.networkMs = delta;
                        if (cache.canWrite()) {
                            starttime = System.currentTimeMillis();
                            cache.write(stream);
                            delta = System.currentTimeMillis() - starttime;
                            request.cacheWriteMs = delta;
                        }
                    }
                } else {
                    starttime = System.currentTimeMillis();
                    stream = fetchStream(url, isOldFeed, headerMap);
                    delta = System.currentTimeMillis() - starttime;
                    request.networkMs = delta;
                    if (cache.canWrite()) {
                        starttime = System.currentTimeMillis();
                        cache.write(stream);
                        delta = System.currentTimeMillis() - starttime;
                        request.cacheWriteMs = delta;
                    }
                }
            }
            else {
                long starttime = System.currentTimeMillis();
                stream = fetchStreamWithRequest(url, isOldFeed, request, headerMap);
                long delta = System.currentTimeMillis() - starttime;
                request.networkMs = delta;
            }
            // The header map is stored on the request for every source, including cache reads,
            // where it stays empty.
            request.headers = headerMap;

            // A FeedCache hit returns true with the cached cells. It skips JSON parsing, error
            // fields, stats reporting and the callback.
            if (request != null && request.cacheHit) {
                return true;
            }

            // An empty body is recorded as errcode 18, subcode 1, with a localized message, and
            // falls through to the shared end.
            if (StringUtils.isEmpty(stream)) {
                errsubcode = 1;
                errcode = 18;
                request.errorMessage = context.getString(R.string.stream_response_is_empty);
            } else {
                JSONObject json = null;
                try {
                    // The schema payload counts as a success as soon as the body parses as JSON,
                    // before the message field is checked. setHandled stops later requests from
                    // reporting it again.
                    json = new JSONObject(stream);
                    if (payload != null && !SchemaHelper.isHandled()) {
                        SchemaHelper.onSuccess(context, payload);
                        SchemaHelper.setHandled(true);
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    logJsonFailure("queryList1", requestLog, stream, request);
                    errsubcode = 1;
                    errcode = 18;
                    request.errorMessage = "response is not json";
                    json = null;
                }
                if (json != null) {
                    // getString throws when message is missing. The outer catch then sets the
                    // error codes from NetworkUtils instead of the JSON branch.
                    request.message = json.getString("message");
                    request.errorMessage = json.optString("error_message");
                    request.permissionStatus = json.optInt("permission_status");
                    // Any message other than "success" reports a message_failed event, keeps the
                    // server's error_message or sets a fallback, and records errcode 17, subcode
                    // 1.
                    if ("success".equals(request.message)) {
                        JSONObject data2 = null;
                        try {
                            data2 = json.getJSONObject("data");
                        } catch (final JSONException ex2) {
                            errsubcode = 1;
                            ex2.printStackTrace();
                            logJsonFailure("queryList2", requestLog, stream, request);
                            errcode = 18;
                        }
                        if (data2 != null) {
                            request.networkPending = false;
                            final int loginStatus = data2.optInt("login_status", 0);
                            request.loginStatus = (loginStatus > 0);
                            request.hasMore = getHasMore(data2, false);
                            request.totalCount = data2.optInt("total_count", 0);
                            request.feedFlag = data2.optInt("feed_flag", 0);
                            request.tip = data2.optString("tip");
                            final JSONObject localTipJson = data2.optJSONObject("local_tip");
                            if (localTipJson != null) {
                                request.cityTip = localTipJson.optString("city_tip");
                                request.infoTip = localTipJson.optString("info_tip");
                            }
                            request.seq = data2.optInt("seq");
                            request.cursor = data2.optInt("cursor");
                            // The session id is replaced only when the request already had a
                            // non-negative one.
                            if (request.sessionImprId >= 0L) {
                                request.sessionImprId = data2.optLong("session_impr_id");
                            }
                            // Stores the feed flag per channel. queryLocal reads it back for type
                            // 1 hits.
                            AppData.getInstance().setFeedFlag(request.channel, request.feedFlag);
                            // getJSONArray throws when items is missing, which ends the parse
                            // through the outer catch.
                            final JSONArray newsArray = data2.getJSONArray("items");
                            final int length = newsArray.length();
                            final List<CellRef> items2 = new ArrayList<CellRef>();
                            String categoryName = "";
                            // The same widget and push renaming as in queryLocal, so the lists
                            // saved below are read back under the same category names.
                            if (request.type == 1 || request.type == 4 || request.type == 10 || request.type == 19 || request.type == 20 || request.type == 18 || request.type == 21) {
                                categoryName = request.category;
                                subCategory = (request.subType != null) ? request.subType : "";
                                if (isCategoryFromWidget) {
                                    categoryName = "__widget__";
                                    subCategory = "";
                                } else if (isCategoryFromPush) {
                                    categoryName = "__permanent__";
                                    subCategory = "";
                                }
                            }
                            if (subCategory == null) {
                                subCategory = CategoryConfig.getInstance(context).defaultParam;
                            }
                            boolean isOldRelatedFeed = request.type == 2;
                            isOldFeed = (request.type == 5);
                            boolean isFollow = (request.type == 8);
                            boolean isFavorite = (request.type == 9);
                            // For types 2, 5, 8 and 9 an empty page ends paging, whatever the
                            // server's has_more said.
                            if ((isOldRelatedFeed || isOldFeed || isFollow || isFavorite) && length <= 0) {
                                request.hasMore = false;
                            }
                            parseItems(appData, newsArray, items2, categoryName, subCategory, isOldRelatedFeed, false);
                            final boolean[] hasMoreFlag = {request.hasMore};
                            // Types 2, 5, 8, 9 and 13 only move lastBehotTime to the smallest
                            // article time on the page. Their lists are not saved here.
                            if (request.type == 2) {
                                updateMaxBehotTime(request, items2);
                                final boolean variantEnabled = AppConfig.variantEnabled;
                            } else if (request.type == 5 || request.type == 8 || request.type == 9 || request.type == 13) {
                                updateMaxBehotTime(request, items2);
                            } else if (request.type == 1 || request.type == 10 || request.type == 4) {
                                if (!items2.isEmpty()) {
                                    long[] values = {
                                        items2.get(0).behotTime,
                                        items2.get(items2.size() - 1).behotTime
                                    };
                                    long firstBehotTime = values[0];
                                    long lastBehotTime = values[1];
                                    if (request.minBehotTime > 0L) {
                                        if (!request.hasMore && request.minBehotTime < lastBehotTime) {
                                            lastBehotTime = request.minBehotTime;
                                        }
                                    } else if (request.maxBehotTime > 0L && request.maxBehotTime > firstBehotTime) {
                                        firstBehotTime = request.maxBehotTime;
                                    }
                                    request.firstBehotTime = values[0];
                                    request.lastBehotTime = values[1];
                                    appData.saveCategoryList(items2, categoryName, subCategory, firstBehotTime, lastBehotTime, request.minBehotTime <= 0L && request.maxBehotTime <= 0L, hasMoreFlag);
                                } else {
                                    appData.clearCategory(categoryName, subCategory);
                                }
                            }
                            // Tips are optional. Any parse failure leaves request.tips unset and
                            // the load still succeeds.
                            try {
                                JSONObject tipObj = data2.optJSONObject("tips");
                                if (tipObj != null) {
                                    request.tips = TipsParser.parse(tipObj);
                                }
                            } catch (Exception e) {}
                            // Success end: cells are attached, failureCount is reset, cost and
                            // stats are reported and the callback runs. It returns here and never
                            // reaches the shared end.
                            request.cells = items2;
                            failureCount.set(0);
                            ok = true;
                            request.costMs = (System.currentTimeMillis() - startTime);
                            reportQueryStats(context, true, request, startTime);
                            if (request.getCallback() != null) {
                                request.getCallback().onQueryFinished(request);
                            }
                            return ok;
                        }
                    } else {
                        reportFeedEvent("message_failed", request);
                        if (TextUtils.isEmpty(request.errorMessage)) {
                            request.errorMessage = "response fail but no error_message";
                        }
                        errsubcode = 1;
                        errcode = 17;
                    }
                }
            }
        } catch (final Throwable t5) {
            request.errorMessage = t5.toString();
            errcode = NetworkUtils.getErrorCode(context, t5);
            errsubcode = NetworkUtils.getErrorSubCode(t5, null);
            if (Logger.isDebugEnabled() && errcode == 18) {
                t5.printStackTrace();
            }
            try {
                if (canUseSafeMode && t5 instanceof EOFException) {
                    ArticleQueryThread.eofCount.incrementAndGet();
                }
            } catch (Exception ex3) {}
            reportFeedEvent("query_list_throwable", request);
            if (payload != null && !SchemaHelper.isHandled()) {
                SchemaHelper.onFailure(context, payload);
            }
        }
        // Shared failure end. Error codes, cost and stats are recorded and the callback runs
        // before false is returned.
        request.errorCode = errcode;
        request.errorSubCode = errsubcode;
        request.costMs = (System.currentTimeMillis() - startTime);
        reportQueryStats(context, ok, request, startTime);
        if (request.getCallback() != null) {
            request.getCallback().onQueryFinished(request);
        }
        return ok;
    }

    /**
     * Turns each server item into zero or more CellRefs appended to items2, dispatching on
     * cell_type and sending unknown types to CellFactory.parse. behot_time is in seconds and is
     * converted to ms: 1.5 becomes 1500. A missing value gives NaN, which casts to 0, so the item
     * is skipped unless isGroupItem is set. In category "541" only cell type 0 survives. A
     * JSONException from reading an entry propagates and stops the rest of the array.
     */
    public static void parseItems(final AppDataHolder appData, final JSONArray newsArray, final List<CellRef> items2, final String categoryName, final String subCategory,
                                  final boolean isOldRelatedFeed, final boolean isGroupItem) throws JSONException {
        if (newsArray == null || newsArray.length() == 0) {
            return;
        }
        int count = newsArray.length();
        for (int i = 0; i < count; i++) {
            JSONObject json = newsArray.getJSONObject(i);
            int cellType = json.optInt("cell_type", 0);
            long behotTime = (long) (json.optDouble("behot_time") * 1000);
            // Read for every item, but only the hot news group case passes them on, so they can be
            // merged into the logs of its child articles.
            String logExtra = json.optString("log_extra");
            String logId = json.optString("log_pb");
            // An item passes when it has a positive time or is a group item, and, in category
            // "541", when it is of cell type 0.
            if ((behotTime > 0L || isGroupItem) && (!"541".equals(categoryName) || cellType == 0)) {
                switch (cellType) {
                    case 0:
                        addNormalItem(cellType, categoryName, subCategory, behotTime, json, items2, isOldRelatedFeed);
                        break;
                    case 4:
                        addNativeAdItem(cellType, categoryName, subCategory, behotTime, json, items2, appData);
                        break;
                    case 3:
                        addHotNewsGroup(cellType, categoryName, subCategory, behotTime, json, items2, logExtra, logId);
                        break;
                    // Cell type 9527 gets a bare CellRef with only the common fields. No validity
                    // check or parsing runs for it.
                    case 9527:
                        CellRef cellRef = new CellRef(cellType, categoryName, subCategory, behotTime);
                        items2.add(cellRef);
                        break;
                    case 419:
                        addSimpleItem(cellType, categoryName, subCategory, behotTime, json, items2);
                        break;
                    case 404:
                        addCountItem(cellType, categoryName, subCategory, behotTime, json, items2);
                        break;
                    case 406:
                        addFeedItem(cellType, categoryName, subCategory, behotTime, json, items2);
                        break;
                    case 30:
                    case 70:
                    case 417:
                        addCellItemNoFlag(cellType, categoryName, subCategory, behotTime, json, items2);
                        break;
                    case 405:
                        addItemByMode(cellType, categoryName, subCategory, behotTime, json, items2);
                        break;
                    case 50:
                        addItemByModeAlt(cellType, categoryName, subCategory, behotTime, json, items2);
                        break;
                    case 11:
                        addPlainItem(cellType, categoryName, subCategory, behotTime, json, items2);
                        break;
                    case 90:
                    case 414:
                    case 415:
                        addGalleryItem(cellType, categoryName, subCategory, behotTime, json, items2);
                        break;
                    case 5:
                        addSimpleListItem(cellType, categoryName, subCategory, behotTime, json, items2);
                        break;
                    case 409:
                        addTagItem(cellType, categoryName, subCategory, behotTime, json, items2);
                        break;
                    case 21:
                        addCellItem(cellType, categoryName, subCategory, behotTime, json, items2);
                        break;
                    default:
                        CellFactory.parse(cellType, categoryName, subCategory, behotTime, json, items2);
                }
            }
        }
    }

    /**
     * Skips isItemValid, which has no case for 419 and would reject it. Only a parseSimpleCell
     * failure drops the item.
     */
    private static void addSimpleItem(int cellType, String categoryName, String subCategory, long behotTime, JSONObject json, List<CellRef> items2) {
        CellRef cellRef = new CellRef(cellType, categoryName, subCategory, behotTime);
        if (!CellRef.parseSimpleCell(cellRef, json)) {
            return;
        }
        items2.add(cellRef);
    }

    /**
     * 更新最后一个内容的发布时间
     */
    private static void updateMaxBehotTime(FeedItem feedItem, List<CellRef> newList) {
        // Sets lastBehotTime to the smallest mBehotTime among type 0 cells that carry an article.
        // Example: times 300, 100, 200 give 100. With no such cells the value becomes 0, and an
        // empty list leaves lastBehotTime unchanged.
        if (!newList.isEmpty()) {
            long maxBehotTime = 0L;
            for (CellRef cellRef : newList) {
                if (cellRef.cellType == 0 && cellRef.article != null
                    && (maxBehotTime <= 0 || maxBehotTime > cellRef.article.mBehotTime)) {
                    maxBehotTime = cellRef.article.mBehotTime;
                }
            }
            feedItem.lastBehotTime = maxBehotTime;
        }
    }

    /**
     * 记录获取接口数据的耗时
     *
     * @param ok 获取接口数据成功、失败
     */
    private static void reportQueryStats(Context context, boolean ok, FeedItem request, long startTime) {
        // Sends nothing unless reporting is enabled in the settings config. The same FeedLoadEvent
        // goes out in its original and V3 forms, with errorSubCode as the failure cause and
        // elapsed times from InitTimer.
        if (SettingsProvider.getInstance().config.isReportEnabled()) {
            FeedLoadEvent event = new FeedLoadEvent();
            event.mResult = ok ? "Success" : "Failure";
            event.mFailureCause = String.valueOf(request.errorSubCode);
            event.mTimeCost = request.costMs;
            event.mStartElapsedTime = InitTimer.elapsedSince(startTime);
            event.mResponseElapsedTime = InitTimer.elapsedNow();
            EventReporter.report(context, event);
            EventReporter.report(context, event.toV3(null));
        }
    }

    /**
     * Reached for cell types 405 and 50 when AppConfig.variantEnabled is on. The item must pass
     * isItemValid for its type and parseOptionalCell before it is appended.
     */
    private static void addOptionalItem(int cellType, String categoryName, String subCategory, long behotTime, JSONObject json, List<CellRef> items2) {
        CellRef cellRef = new CellRef(cellType, categoryName, subCategory, behotTime);
        if (!isItemValid(cellType, json)) {
            return;
        }
        if (!CellRef.parseOptionalCell(cellRef, json, true)) {
            return;
        }
        items2.add(cellRef);
    }

    /**
     * Cell type 404 needs at least three entries in items before parseCountCell runs.
     */
    private static void addCountItem(int cellType, String categoryName, String subCategory, long behotTime, JSONObject json, List<CellRef> items2) {
        CellRef cellRef = new CellRef(cellType, categoryName, subCategory, behotTime);
        if (!isItemValid(cellType, json)) {
            return;
        }
        if (!CellRef.parseCountCell(cellRef, json, true)) {
            return;
        }
        items2.add(cellRef);
    }

    /**
     * Cell type 405 chooses its parser by AppConfig.variantEnabled. Both choices share
     * isItemValid's minimum of six items.
     */
    private static void addItemByMode(int cellType, String categoryName, String subCategory, long behotTime, JSONObject json, List<CellRef> items2) {
        if (AppConfig.variantEnabled) {
            addOptionalItem(cellType, categoryName, subCategory, behotTime, json, items2);
            return;
        }
        addBasicItem(cellType, categoryName, subCategory, behotTime, json, items2);
    }

    /**
     * Cell type 50 uses the same switch. Its validity minimum also depends on the flag: 1 item
     * when variantEnabled is off, 3 when it is on.
     */
    private static void addItemByModeAlt(int cellType, String categoryName, String subCategory, long behotTime, JSONObject json, List<CellRef> items2) {
        if (AppConfig.variantEnabled) {
            addOptionalItem(cellType, categoryName, subCategory, behotTime, json, items2);
            return;
        }
        addBasicItem(cellType, categoryName, subCategory, behotTime, json, items2);
    }

    /**
     * Cell type 11 is appended only when isItemValid found at least two article entries and at
     * least two entries with a parseable large image.
     */
    private static void addPlainItem(int cellType, String categoryName, String subCategory, long behotTime, JSONObject json, List<CellRef> items2) {
        CellRef cellRef = new CellRef(cellType, categoryName, subCategory, behotTime);
        if (!isItemValid(cellType, json)) {
            return;
        }
        if (!CellRef.parsePlainCell(cellRef, json, true)) {
            return;
        }
        items2.add(cellRef);
    }

    /**
     * Parser used for cell types 405 and 50 when AppConfig.variantEnabled is off, after the same
     * validity check.
     */
    private static void addBasicItem(int cellType, String categoryName, String subCategory, long behotTime, JSONObject json, List<CellRef> items2) {
        CellRef cellRef = new CellRef(cellType, categoryName, subCategory, behotTime);
        if (!isItemValid(cellType, json)) {
            return;
        }
        if (!CellRef.parseBasicCell(cellRef, json)) {
            return;
        }
        items2.add(cellRef);
    }

    /**
     * Cell type 21 needs a non-empty items array before parseListCell runs.
     */
    private static void addCellItem(int cellType, String categoryName, String subCategory, long behotTime, JSONObject json, List<CellRef> items2) {
        CellRef cellRef = new CellRef(cellType, categoryName, subCategory, behotTime);
        if (!isItemValid(cellType, json)) {
            return;
        }
        if (!CellRef.parseListCell(cellRef, json)) {
            return;
        }
        items2.add(cellRef);
    }

    /**
     * Cell types 30, 70 and 417 need at least one entry in items before parseItemsCell runs.
     */
    private static void addCellItemNoFlag(int cellType, String categoryName, String subCategory, long behotTime, JSONObject json, List<CellRef> items2) {
        CellRef cellRef = new CellRef(cellType, categoryName, subCategory, behotTime);
        if (!isItemValid(cellType, json)) {
            return;
        }
        if (!CellRef.parseItemsCell(cellRef, json)) {
            return;
        }
        items2.add(cellRef);
    }

    /**
     * Cell types 90, 414 and 415 need a non-empty items array. parseGalleryCell then decides
     * whether the cell is kept.
     */
    private static void addGalleryItem(int cellType, String categoryName, String subCategory, long behotTime, JSONObject json, List<CellRef> items2) {
        CellRef cellRef = new CellRef(cellType, categoryName, subCategory, behotTime);
        if (!isItemValid(cellType, json)) {
            return;
        }
        if (!CellRef.parseGalleryCell(cellRef, json)) {
            return;
        }
        items2.add(cellRef);
    }

    /**
     * Cell type 406 always passes isItemValid, so parseFeedCell alone decides whether the cell is
     * kept.
     */
    private static void addFeedItem(int cellType, String categoryName, String subCategory, long behotTime, JSONObject json, List<CellRef> items2) {
        CellRef cellRef = new CellRef(cellType, categoryName, subCategory, behotTime);
        if (!isItemValid(cellType, json)) {
            return;
        }
        if (!CellRef.parseFeedCell(cellRef, json)) {
            return;
        }
        items2.add(cellRef);
    }

    /**
     * Cell type 409 always passes isItemValid, so parseTagCell alone decides whether the cell is
     * kept.
     */
    private static void addTagItem(int cellType, String categoryName, String subCategory, long behotTime, JSONObject json, List<CellRef> items2) {
        CellRef cellRef = new CellRef(cellType, categoryName, subCategory, behotTime);
        if (!isItemValid(cellType, json)) {
            return;
        }
        if (!CellRef.parseTagCell(cellRef, json)) {
            return;
        }
        items2.add(cellRef);
    }

    /**
     * Plain article entry point. It passes no group log data (-1 and null), so the log merge in
     * addRepinItem is skipped.
     */
    public static void addNormalItem(int cellType, String categoryName, String subCategory, long behotTime, JSONObject json, List<CellRef> items2,
                                     boolean isSourceItem) {
        addRepinItem(cellType, categoryName, subCategory, behotTime, json, items2, isSourceItem, -1L, -1, null, null);
    }

    private static void addRepinItem(int cellType, String categoryName, String subCategory, long behotTime, JSONObject json, List<CellRef> items2,
                                     boolean isSourceItem, long hotNewsLogTime, int hotNewsLogIndex, String hotGroupLogExtra, String hotGroupLogId) {
        // Builds one article cell. The entry needs group_id > 0 and a successful parseArticleCell.
        // The user repin state is copied onto the article. When isSourceItem is set (the type 2
        // requests of queryList), the list and cell styles are also kept as favorites styles.
        // Group log data is merged in when hotNewsLogTime > 0, and videos are preloaded and
        // prefetched.
        final CellRef cellRef = new CellRef(cellType, categoryName, subCategory, behotTime);
        if (!isItemValid(cellType, json)) {
            return;
        }
        if (!CellRef.parseArticleCell(cellRef, json)) {
            return;
        }
        if (cellRef.article != null) {
            cellRef.article.mUserRepin = (json.optInt("user_repin", 0) == 1);
            // A missing or zero user_repin_time leaves the article's existing repin time in place.
            long time = json.optLong("user_repin_time", 0L);
            if (time > 0L) {
                cellRef.article.mUserRepinTime = time;
            }
            if (isSourceItem) {
                cellRef.article.mFavorListStyle = cellRef.article.mListStyle;
                cellRef.favoriteStyle = cellRef.style;
            }
        }
        CellRef.parseExtra(cellRef, json, true);
        // Inside a hot news group, the group's log_extra and log_pb JSON are merged with the
        // item's own. A group string that does not parse as JSON leaves the item's value
        // unchanged, because the exception is swallowed.
        if (hotNewsLogTime > 0L) {
            cellRef.logIndex = hotNewsLogIndex;
            cellRef.logTime = hotNewsLogTime;
            try {
                JSONObject logExtraObject = new JSONObject(hotGroupLogExtra);
                cellRef.logExtra = AppIntentFactory.mergeJson(logExtraObject, cellRef.logExtra).toString();
            } catch (Exception e) {}
            try {
                if (cellRef.article != null) {
                    JSONObject logObject = AppIntentFactory.mergeJson(new JSONObject(hotGroupLogId), cellRef.article.mLogPb);
                    cellRef.article.mLogPb = logObject.toString();
                }
            } catch (Exception e) {}
        }
        if (cellRef.article != null && cellRef.article.hasVideo()) {
            // Each path the preloader emits is recorded as the article's local video path when
            // AppIntentFactory.isValidPath accepts it. Errors and completion are ignored, and
            // nothing here waits for the subscription.
            VideoPreloader.preload(cellRef.article).subscribe(new rx.Observer() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(final Throwable e) {
                }

                @Override
                public void onNext(final Object o) {
                    downloadVideo((String) o);
                }

                public void downloadVideo(final String path) {
                    if (AppIntentFactory.isValidPath(path)) {
                        VideoDownloader.getInstance().setLocalPath(cellRef.article.getKey(), path);
                    }
                }
            });
            // Prefetch starts only for a valid video object with at least one URL.
            if (cellRef.article.mVideo != null && cellRef.article.mVideo.isValid() && cellRef.article.mVideo.urlList != null && !cellRef.article.mVideo.urlList.isEmpty()) {
                VideoDownloader.getInstance().prefetch(cellRef.article.getKey());
            }
        }
        // Cells of style 25 are kept only when the article has a usable brief or title. Cells of
        // any other style are always appended.
        if (cellRef.style != 25) {
            items2.add(cellRef);
        } else if (StringUtils.isValideString(cellRef.article.mBrief) || StringUtils.isValideString(cellRef.article.mTitle)) {
            items2.add(cellRef);
        }
    }

    /**
     * Cell type 5 entry point without group log data. The item needs a common_data object to pass
     * isItemValid.
     */
    private static void addSimpleListItem(int cellType, String categoryName, String subCategory, long behotTime, JSONObject json, List<CellRef> items2) {
        addTimedItem(cellType, categoryName, subCategory, behotTime, json, items2, -1L, -1, null, null);
    }

    private static void addTimedItem(int cellType, String categoryName, String subCategory, long behotTime, JSONObject json, List<CellRef> items2,
                                     long groupLogTime, int groupLogIndex, String groupLogExtra, String groupLogId) {
        // Once isItemValid passes, the cell is always appended. The boolean results of
        // parseTimedCell and parseExtra do not decide whether it is kept.
        if (!isItemValid(cellType, json)) {
            return;
        }
        CellRef cellRef = new CellRef(cellType, categoryName, subCategory, behotTime);
        CellRef.parseTimedCell(cellRef, json, true, true);
        CellRef.parseExtra(cellRef, json, true);
        if (groupLogTime > 0L) {
            cellRef.logIndex = groupLogIndex;
            cellRef.logTime = groupLogTime;
            try {
                JSONObject logExtraObject = new JSONObject(groupLogExtra);
                cellRef.logExtra = AppIntentFactory.mergeJson(logExtraObject, cellRef.logExtra).toString();
            } catch (Exception e) {}
            try {
                if (cellRef.article != null) {
                    JSONObject logIdObject = AppIntentFactory.mergeJson(new JSONObject(groupLogId), cellRef.article.mLogPb);
                    cellRef.article.mLogPb = logIdObject.toString();
                }
            } catch (Exception e) {}
        }
        items2.add(cellRef);
    }

    /**
     * Parse Hot News Group
     */
    private static void addHotNewsGroup(int cellType, String categoryName, String subCategory, long behotTime, JSONObject json, List<CellRef> items2,
                                        String logExtra, String logId) {
        // Expands a hot news group into a type 1001 cell, then the group's type 0 articles, then a
        // type 1002 cell. The two outer cells copy their base fields from the parsed group. Child
        // articles are added only when the group's behotTime is positive. Each carries its index
        // and the group's hotInfo time for logging. The 1002 cell's itemCount is the length of
        // items minus one: 5 entries give 4. A JSONException stops adding articles, but both outer
        // cells are still appended.
        if (!isItemValid(cellType, json)) {
            return;
        }
        CellRef groupCellRef = new CellRef(cellType, categoryName, subCategory, behotTime);
        CellRef.parseHotNewsGroup(groupCellRef, json, true);
        CellRef.parseExtra(groupCellRef, json, true);
        CellRef hostCellRef = new CellRef(1001, groupCellRef.category, groupCellRef.subCategory, groupCellRef.behotTime);
        CellRef.copyBase(hostCellRef, groupCellRef);
        CellRef.parseHotNewsHeader(hostCellRef, null, groupCellRef.hotInfo, true);
        items2.add(hostCellRef);

        int hostCount = 0;
        // prevSize is taken after the 1001 cell is added, so only the articles added below get the
        // mIsHotNews mark.
        int prevSize = items2.size();
        long logTime = groupCellRef.hotInfo.time;
        try {
            if (json != null) {
                JSONArray hotNewsArray = json.optJSONArray("items");
                if (hotNewsArray != null) {
                    hostCount = hotNewsArray.length() - 1;
                    for (int i = 0; i < hotNewsArray.length(); i++) {
                        JSONObject itemJSON = hotNewsArray.getJSONObject(i);
                        int itemType = itemJSON.optInt("cell_type", 0);
                        if (behotTime <= 0L || itemType != 0) {
                            continue;
                        }
                        addRepinItem(itemType, categoryName, subCategory, behotTime, itemJSON, items2, false, logTime, i,
                            logExtra, logId);
                    }
                }
            }
        } catch (JSONException je) {
        }
        int currentSize = items2.size();
        for (int i = prevSize; i < currentSize; i++) {
            CellRef cellRef = items2.get(i);
            if (cellRef != null && cellRef.article != null) {
                cellRef.article.mIsHotNews = true;
            }
        }
        CellRef endCellRef = new CellRef(1002, groupCellRef.category, groupCellRef.subCategory, groupCellRef.behotTime);
        CellRef.copyBase(endCellRef, groupCellRef);
        CellRef.parseHotNewsFooter(endCellRef, json, groupCellRef.hotInfo, true);
        endCellRef.groupInfo.itemCount = hostCount;
        items2.add(endCellRef);
    }

    private static void addNativeAdItem(int cellType, String categoryName, String subCategory, long behotTime, JSONObject json, List<CellRef> items2,
                                        AppDataHolder appData) {
        // Cell type 4 skips isItemValid. After a successful parseNativeAd, a cell with the same
        // key already in storage passes its ad state to the new one, which is then refreshed. A
        // cell not found there is appended with its ad hidden.
        CellRef cellRef = new CellRef(cellType, categoryName, subCategory, behotTime);
        if (!CellRef.parseNativeAd(cellRef, json, true)) {
            return;
        }
        CellRef localRef = appData.findCell(cellRef.key, categoryName, subCategory, cellType);
        if (localRef != null) {
            AdUtils.copyAdState(cellRef.ad, localRef.ad);
            AdUtils.refreshAdState(cellRef, false);
        }
        else {
            cellRef.ad.hidden = true;
        }
        items2.add(cellRef);
    }

    /**
     * Both setters ignore a null status, so callers such as fetchDetail can pass null and report
     * nothing.
     */
    public static void setDetailStatus(final DetailStatus status, final String msg, final int code) {
        if (status == null) {
            return;
        }
        status.code = code;
        status.message = msg;
    }

    public static void setDetailStatusCode(final DetailStatus status, final int code) {
        if (status == null) {
            return;
        }
        status.code = code;
    }

    /**
     * Detail fetch without a status object and without refreshData.
     */
    public static DetailResult fetchDetail(final AppDataHolder appData, final long group_id, final long item_id, final int item_type, final boolean isPrimary, final String clientExtra, final boolean clearHeader) {
        return fetchDetailInternal(null, appData, clientExtra, item_type, isPrimary, item_id, clearHeader, group_id, false);
    }

    /**
     * Tries the chosen hosts in order and returns the first usable DetailResult, or null. The
     * counter check returns before a third host is tried, so at most two requests go out. For
     * example, with hosts [a, b, c], a and b are tried and c sets the status "try count exceed 3
     * times". A 304 for a non-primary request with clientExtra refreshes the stored detail's ETag
     * and max-age and returns null. Other failures move on to the next host.
     */
    public static DetailResult fetchDetailInternal(final DetailStatus status, final AppDataHolder appData, final String clientExtra, final int item_type,
                                                   final boolean isPrimary, final long item_id, final boolean clearHeader, final long group_id, final boolean refreshData) {
        final DetailResult queryResult = new DetailResult();

        List<String> hosts = ArticleQueryThread.fallbackHosts;
        if (isPrimary) {
            hosts = ArticleQueryThread.primaryHosts;
        }
        if (hosts == null || hosts.isEmpty()) {
            hosts = ArticleQueryThread.defaultHosts;
        }
        int count = 0;

        for (final String host : hosts) {
            ++count;
            if (count >= 3) {
                setDetailStatus(status, "try count exceed 3 times", -1);
                return null;
            }

            final StringBuilder keyBuilder = new StringBuilder();
            // The app's own host is the API host that the settings name (a local server in runs).
            if (ApiConstants.PRIMARY_HOST.equals(host)) {
                // The configured base URL loses its last character before the detail path is
                // appended.
                final String base = com.ss.android.framework.settings.ApiConfigProvider.getApiHost().getBaseUrl();
                keyBuilder.append(base, 0, base.length() - 1);
            } else {
                keyBuilder.append("https://");
                keyBuilder.append(host);
            }
            if (isPrimary) {
                keyBuilder.append(AppConstants.DETAIL_URL_A);
            }
            else {
                keyBuilder.append(AppConstants.DETAIL_URL_B);
            }
            // The path ends in /group_id/item_id/item_type. For example, 10, 20 and 0 give
            // ".../10/20/0".
            keyBuilder.append(group_id).append("/").append(item_id).append("/").append(item_type);
            final String url = keyBuilder.toString();

            String stream = null;

            // Starts as an empty header set. It becomes the first response header set, or null
            // when the API returned none.
            Headers header = new Headers.Builder().build();
            final List<Headers> respHeaderList = new ArrayList<Headers>(1);

            try {
                // clientExtra is sent only on non-primary requests and only when non-empty. The
                // 304 handling below depends on the same condition.
                stream = FeedApi.getInstance().fetchDetail(url, (!isPrimary && !StringUtils.isEmpty(clientExtra)) ? clientExtra : null, respHeaderList, clearHeader, refreshData);
                if (!respHeaderList.isEmpty()) {
                    header = respHeaderList.get(0);
                } else {
                    header = null;
                }
            } catch (final Exception e) {
                setDetailStatus(status, e.toString(), -1);

                if (NetworkUtils.isHttpError(e)) {
                    final int code = NetworkUtils.getStatusCode(e);
                    setDetailStatusCode(status, code);
                    if (!respHeaderList.isEmpty()) {
                        header = respHeaderList.get(0);
                    }
                    if (code == 304 && header != null && header.size() > 0) {
                        if (!isPrimary && !StringUtils.isEmpty(clientExtra)) {
                            final long now = System.currentTimeMillis();
                            final String etag = header.get("ETag");
                            final long length = NetworkUtils.getMaxAge(header);
                            // A negative max-age from the headers is stored as 0.
                            appData.touchDetail(group_id, item_id, item_type, etag, now, (length >= 0L) ? length : 0L);
                            if (Logger.isDebugEnabled()) {
                                Logger.verbose("ArticleQueryThread", "article detail get 304 " + group_id + " " + clientExtra);
                            }
                            return null;
                        }
                    }
                }
                // Any failure other than the 304 case moves on to the next host, with the status
                // holding the last error.
                continue;
            }

            if (StringUtils.isEmpty(stream)) {
                setDetailStatus(status, "response is empty", -1);
            } else {
                try {
                    JSONObject json = null;
                    try {
                        json = new JSONObject(stream);
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                        logJsonFailure("ArticleDetail", url, stream, null);
                        setDetailStatus(status, e2.toString(), -1);
                    }
                    if (json != null) {
                        if (isApiSuccess(json)) {
                            // A 403 permission status returns a bare Article carrying that status
                            // and records the article open. Content and storage are skipped.
                            if (json.optInt("permission_status", -1) == 403) {
                                final Article article = new Article(group_id, item_id, item_type);
                                article.setPermissionStatus(403);
                                queryResult.article = article;
                                StatEvents.ArticleOpen.record(isPrimary, group_id);
                                return queryResult;
                            }
                            final JSONObject data = json.getJSONObject("data");
                            final long responseGroupId = data.optLong("group_id");
                            final long responseItemId = data.optLong("item_id");
                            // The response is rejected only when both its group id and its item id
                            // differ from the request. If either one matches, the response is
                            // accepted. A rejection is logged, reported with api 0 for primary and
                            // 1 otherwise, and the next host is tried.
                            if (group_id != responseGroupId && item_id != responseItemId) {
                                final String message = "detail error: group_id unmatch: " + group_id + " " + responseGroupId;
                                setDetailStatus(status, message, -1);

                                Logger.info("ArticleQueryThread", message);
                                reportGidMismatch(String.valueOf(group_id), String.valueOf(responseGroupId), isPrimary ? 0 : 1);
                            } else {
                                final boolean myDeleted = data.optInt("delete") > 0;
                                final String detailStr = data.optString("content");
                                final long now2 = System.currentTimeMillis();

                                queryResult.groupId = group_id;
                                queryResult.itemId = item_id;
                                queryResult.aggrType = item_type;
                                queryResult.content = detailStr;
                                queryResult.clientExtra = clientExtra;
                                queryResult.fetchTime = now2;
                                queryResult.setDeleted(myDeleted);
                                setDetailStatus(status, "success", 200);

                                String imageDetailStr = "";
                                final JSONArray imageDetail = data.optJSONArray("image_detail");
                                if (imageDetail != null) {
                                    // The image, thumbnail and gallery parts are optional. A parse
                                    // failure overwrites the status with the exception but keeps
                                    // the result, and that part's stored string stays empty.
                                    try {
                                        queryResult.imageDetail = ImageInfo.parseImageList(imageDetail, false);
                                        imageDetailStr = imageDetail.toString();
                                    } catch (Exception e3) {
                                        setDetailStatus(status, e3.toString(), -1);
                                    }
                                }

                                String thumbImageStr = "";
                                final JSONArray thumbImage = data.optJSONArray("thumb_image");
                                if (thumbImage != null) {
                                    try {
                                        queryResult.thumbImages = ImageInfo.parseImageList(thumbImage, false);
                                        thumbImageStr = thumbImage.toString();
                                    } catch (Exception e4) {
                                        setDetailStatus(status, e4.toString(), -1);
                                    }
                                }

                                String galleryStr = "";
                                final JSONArray gallery = data.optJSONArray("gallery");
                                if (gallery != null) {
                                    try {
                                        queryResult.gallery = GalleryParser.parse(gallery);
                                        galleryStr = gallery.toString();
                                    } catch (Exception e5) {
                                        setDetailStatus(status, e5.toString(), -1);
                                    }
                                }

                                // A response that is neither deleted nor carries content is
                                // dropped, and the next host is tried.
                                if (queryResult.isDeleted() || !StringUtils.isEmpty(detailStr)) {
                                    Article article2 = null;
                                    // Only primary requests build and store a full Article. A live
                                    // article is also saved as a cell, and a deleted one gets a
                                    // comment count of 0.
                                    if (isPrimary) {
                                        article2 = new Article(group_id, item_id, item_type);
                                        article2.parse(BaseApplication.getApp(), data, AppData.getInstance().getArticleParseFlag());
                                        article2.setDeleted(myDeleted);
                                        if (myDeleted) {
                                            article2.mCommentCount = 0;
                                        }
                                        else {
                                            final List<CellRef> itemList = new ArrayList<CellRef>();
                                            itemList.add(new CellRef("", "", article2.mBehotTime, article2));
                                            appData.saveCells(itemList);
                                        }
                                        queryResult.article = article2;
                                    }
                                    // Deleted articles are removed from storage. Otherwise the
                                    // detail is cached only when response headers exist, with
                                    // their ETag and max-age (0 when negative).
                                    if (queryResult.isDeleted()) {
                                        final Article article3 = new Article(group_id, item_id, item_type);
                                        appData.deleteArticle(article3);
                                    } else if (header != null && header.size() > 0) {
                                        final String etag2 = header.get("ETag");
                                        final long length2 = NetworkUtils.getMaxAge(header);
                                        appData.saveDetail(group_id, item_id, item_type, detailStr, etag2, galleryStr, imageDetailStr, thumbImageStr, now2, (length2 >= 0L) ? length2 : 0L);
                                    }
                                    return queryResult;
                                }
                            }
                        } else {
                            setDetailStatus(status, "server error", -1);
                        }
                    }
                } catch (Exception e6) {
                    setDetailStatus(status, e6.toString(), -1);
                }
            }
        }
        return null;
    }

    /**
     * Reports a response_json_failed feed event for the request. The request is null for detail
     * calls.
     */
    public static void logJsonFailure(final String position, final String requestLog, final String response, final FeedItem request) {
        reportFeedEvent("response_json_failed", request);
    }

    /**
     * Fetches the extra info for an open article and maps data fields onto a DetailInfo. A null
     * article, an empty response or a failed API status gives null. A response without data throws
     * from getJSONObject. Deleted articles are also removed from storage when appData is given.
     */
    public static DetailInfo queryArticleInfo(final AppDataHolder appData, final Article article, final long adId, final String fromCategory,
                                              final int flag, final String from, final String mode) throws Throwable {
        if (article == null) {
            return null;
        }
        final String response = requestArticleInfo(article, adId, fromCategory, flag, from, mode);
        if (StringUtils.isEmpty(response)) {
            return null;
        }
        final JSONObject json = new JSONObject(response);
        if (!isApiSuccess(json)) {
            Logger.info("ArticleQueryThread", "get article info error: " + json);
            return null;
        }
        final JSONObject data = json.getJSONObject("data");
        final DetailInfo info = new DetailInfo(article.mGroupId, article.mItemId);
        info.webviewTrackKey = data.optString("webview_track_key");
        info.context = data.optString("context");
        info.script = data.optString("script");
        info.banComment = data.optInt("ban_comment") > 0;
        info.toolbarType = data.optInt("toolbar_type");
        info.deleted = data.optInt("delete") > 0;
        info.isActivity = AbsApiThread.optBoolean(data, "is_activity", false);
        info.flags = data.optInt("flags");
        info.source = data.optString("source");
        final JSONArray related = data.optJSONArray("related");
        if (related != null) {
            final int length = related.length();
            for (int i = 0; i < length; i++) {
                final JSONObject relatedJson = related.getJSONObject(i);
                // Related entries with group_id > 0 become articles. Entries without one become
                // ads when their cell_type is 5, and all others are dropped.
                final long groupId = relatedJson.optLong("group_id");
                if (groupId > 0L) {
                    final long itemId = relatedJson.optLong("item_id");
                    final int aggrType = relatedJson.optInt("aggr_type");
                    final ArticleRelated relatedArticle = new ArticleRelated(groupId, itemId, aggrType);
                    relatedArticle.parse(BaseApplication.getApp(), relatedJson, AppData.getInstance().getArticleParseFlag());
                    final RelatedItem relatedItem = new RelatedItem();
                    relatedItem.article = relatedArticle;
                    info.relatedNews.add(relatedItem);
                } else if (relatedJson.optInt("cell_type", -1) == 5) {
                    final AdInfo ad = new AdInfo();
                    ad.parse(null, relatedJson, false, true);
                    final RelatedItem relatedItem = new RelatedItem();
                    relatedItem.adData = ad;
                    info.relatedNews.add(relatedItem);
                }
            }
        }
        info.repinUserCount = data.optInt("repin_user_count", 0);
        info.userDigg = AbsApiThread.optBoolean(data, "user_digg", false);
        info.userBury = AbsApiThread.optBoolean(data, "user_bury", false);
        // A digg overrides bury, so both flags are never true together.
        if (info.userDigg) {
            info.userBury = false;
        }
        info.userRepin = data.optInt("user_repin", 0) == 1;
        info.diggCount = data.optInt("digg_count", -1);
        info.buryCount = data.optInt("bury_count", -1);
        info.repinCount = data.optInt("repin_count", -1);
        info.commentCount = data.optInt("comment_count", -1);
        info.userLike = AbsApiThread.optBoolean(data, "user_like", false);
        info.likeCount = data.optInt("like_count", -1);
        info.viewCount = data.optInt("view_count", -1);
        info.recommendCount = data.optInt("recommend_count", -1);
        info.readCount = data.optInt("read_count", -1);
        // Each bit of info_flag is read separately. For example, 5 sets bit 0 and bit 2 and clears
        // bit 1.
        final int infoFlag = data.optInt("info_flag", 0);
        info.infoFlagBit0 = (infoFlag & 1) == 1;
        info.infoFlagBit1 = (infoFlag & 2) == 2;
        info.infoFlagBit2 = (infoFlag & 4) == 4;
        // These four fields use a null fallback, so an absent key gives null rather than an empty
        // string.
        info.shareUrl = data.optString("share_url", null);
        info.displayUrl = data.optString("display_url", null);
        info.displayTitle = data.optString("display_title", null);
        info.actionDesc = data.optString("action_desc", null);
        info.relatedNewsLimit = data.optInt("related_fold_size");
        info.shareImageUrl = data.optString("share_image_url");
        // Written only when the key is present, so otherwise DetailInfo's own default stays.
        if (data.has("enable_video_share_download")) {
            info.enableVideoShareDownload = data.optBoolean("enable_video_share_download");
        }
        final JSONObject commonAdJson = data.optJSONObject("common_native_ad");
        if (commonAdJson != null) {
            final AdInfo ad = new AdInfo();
            ad.parse(null, commonAdJson, false, true);
            ad.fromDetail = true;
            ad.commonAd = true;
            info.topAd = ad;
        }
        final JSONObject afterRelatedAdJson = data.optJSONObject("after_related_ad");
        if (afterRelatedAdJson != null) {
            final AdInfo ad = new AdInfo();
            ad.parse(null, afterRelatedAdJson, false, true);
            info.bottomAd = ad;
        }
        info.following = AbsApiThread.optBoolean(data, "user_subscription", false);
        info.subscriptionBarDisplay = data.optInt("subscription_bar_display", 0);
        final JSONObject subscriptionJson = data.optJSONObject("subscription");
        if (subscriptionJson != null) {
            final SubscribeItem subscribeItem = new SubscribeItem();
            subscribeItem.setDescription(subscriptionJson.optString("description"));
            subscribeItem.setIconUrl(subscriptionJson.optString("icon_url"));
            subscribeItem.setSourceId(subscriptionJson.optLong("source_id"));
            subscribeItem.setSourceName(subscriptionJson.optString("source_name"));
            subscribeItem.setFollowCount(subscriptionJson.optLong("follow_count"));
            subscribeItem.setPostCount(subscriptionJson.optLong("post_count"));
            subscribeItem.setUserAuthInfo(subscriptionJson.optString("user_auth_info"));
            info.subscribeItem = subscribeItem;
            // The parsed subscription is also set on the caller's Article, not only on the
            // returned info.
            article.mSubscribeItem = subscribeItem;
        }
        final JSONArray nextVideoArray = data.optJSONArray("next_video");
        // Only entries with group_id > 0 become next-video articles. A present but empty array
        // still gives an empty list instead of null.
        if (nextVideoArray != null) {
            final List nextVideos = new ArrayList<>();
            for (int i = 0; i < nextVideoArray.length(); i++) {
                final JSONObject videoJson = nextVideoArray.getJSONObject(i);
                final long groupId = videoJson.optLong("group_id");
                final long itemId = videoJson.optLong("item_id");
                final int aggrType = videoJson.optInt("aggr_type");
                if (groupId > 0L) {
                    final Article nextArticle = new Article(groupId, itemId, aggrType);
                    nextArticle.parse(BaseApplication.getApp(), videoJson, AppData.getInstance().getArticleParseFlag());
                    nextVideos.add(nextArticle);
                }
            }
            info.nextVideos = new ArrayList<>();
            info.nextVideos.addAll(nextVideos);
        }
        final JSONObject keywordsJson = data.optJSONObject("keywords");
        if (keywordsJson != null) {
            final TagList keywordBlock = new TagList();
            // max_lines defaults to 1. The tag list stays null when data is missing or empty.
            keywordBlock.maxLine = keywordsJson.optInt("max_lines", 1);
            final JSONArray keywordArray = keywordsJson.optJSONArray("data");
            if (keywordArray != null && keywordArray.length() > 0) {
                keywordBlock.items = new ArrayList<>();
                for (int i = 0; i < keywordArray.length(); i++) {
                    final JSONObject keywordJson = keywordArray.getJSONObject(i);
                    final TagList.Tag keyword = new TagList.Tag();
                    keyword.text = keywordJson.optString("content");
                    keyword.schemaUrl = keywordJson.optString("open_url");
                    keywordBlock.items.add(keyword);
                }
            }
            info.tags = keywordBlock;
        }
        if (info.deleted && appData != null) {
            appData.deleteArticle(article);
        }
        return info;
    }

    /**
     * Builds the form parameters for the article info POST and sends them with the FeedParams
     * request body. Optional values are added only when present. "apn" as from adds
     * come_from=push. A from containing "My Posts" or "click_home_page_list" adds its own
     * come_from.
     */
    public static String requestArticleInfo(final Article article, final long adId, final String fromCategory, final int flag,
                                            final String from, final String mode) throws Exception {
        final Map<String, Object> params = new HashMap<>();
        params.put("group_id", article.mGroupId);
        params.put("item_id", article.mItemId);
        params.put("aggr_type", article.mAggrType);
        params.put("context", 1);
        if (!TextUtils.isEmpty(mode)) {
            params.put("mode", mode);
        }
        if (flag > 0) {
            params.put("flag", flag);
        }
        if (!StringUtils.isEmpty(from)) {
            params.put("from", from);
        }
        if ("apn".equals(from)) {
            params.put("come_from", "push");
        }
        if (adId > 0L) {
            params.put("ad_id", adId);
        }
        if (!StringUtils.isEmpty(fromCategory)) {
            // Local categories share one name: any category starting with "news_local_" is sent as
            // "news_local".
            params.put("from_category", fromCategory.startsWith("news_local_") ? "news_local" : fromCategory);
        }
        if (!TextUtils.isEmpty(from)) {
            if (from.contains("My Posts")) {
                params.put("come_from", "my_posts");
            } else if (from.contains("click_home_page_list")) {
                params.put("come_from", "home_page_list");
            }
        }
        params.put("gender", SettingsProvider.getInstance().getGender());
        final AppSettings.ShareDirectGuide cfg = SharePrefModel.getInstance().mShareDirectGuide.getValue();
        if (cfg != null && !TextUtils.isEmpty(cfg.share_video_direct_logo_name)) {
            params.put("logo", cfg.share_video_direct_logo_name);
        }
        params.put("ad_extra", AdControllerFactory.getInstance(BaseApplication.getApp()).getAdExtra());
        if (StatisticFlags.isDebugBuild() || StatisticFlags.isTestChannel()) {
            params.putAll(BaseApiClient.getTestParams());
        }
        params.put("ad_extra", AdControllerFactory.getInstance(BaseApplication.getApp()).getAdExtra());
        final JsonObject body = FeedParams.buildRequestBody();
        return FeedApi.getInstance().postArticleInfo(params, body);
    }

    /**
     * Validity rules before parsing, by cell type. Type 0 needs a positive group_id, and types 3,
     * 406 and 409 always pass. The others need a minimum number of items: 1 for 21/30/70/417, more
     * than 0 for 90/414/415, 3 for 404, 6 for 405, and 1 or 3 for 50 depending on
     * AppConfig.variantEnabled. A null json and any unlisted type return false.
     */
    public static boolean isItemValid(final int cellType, final JSONObject json) {
        boolean valid = false;
        if (json == null) {
            return false;
        }
        switch (cellType) {
            case 0:
                return json.optLong("group_id") > 0L;
            case 3:
            case 406:
            case 409:
                return true;
            case 5:
                return json.optJSONObject("common_data") != null;
            // Type 11 needs at least two entries. Of those, at least two must be of cell type 0
            // and at least two must carry a large_image that ImageInfo.fromJson accepts. Example:
            // three entries, all articles but only one with an image, is rejected.
            case 11: {
                final JSONArray items = json.optJSONArray("items");
                if (items != null && items.length() >= 2) {
                    int articleCount = 0;
                    int imageCount = 0;
                    for (int i = 0; i < items.length(); i++) {
                        final JSONObject item = items.optJSONObject(i);
                        if (item.optInt("cell_type", 0) == 0) {
                            articleCount++;
                        }
                        final JSONObject largeImage = item != null ? item.optJSONObject("large_image") : null;
                        if (largeImage != null && ImageInfo.fromJson(largeImage, true) != null) {
                            imageCount++;
                        }
                    }
                    if (articleCount >= 2 && imageCount >= 2) {
                        valid = true;
                    }
                }
                return valid;
            }
            case 21:
            case 30:
            case 70:
            case 417: {
                final JSONArray items = json.optJSONArray("items");
                return items != null && items.length() >= 1;
            }
            case 50: {
                final JSONArray items = json.optJSONArray("items");
                final int minCount = !AppConfig.variantEnabled ? 1 : 3;
                return items != null && items.length() >= minCount;
            }
            case 90:
            case 414:
            case 415: {
                final JSONArray items = json.optJSONArray("items");
                return items != null && items.length() > 0;
            }
            case 404: {
                final JSONArray items = json.optJSONArray("items");
                return items != null && items.length() >= 3;
            }
            case 405: {
                final JSONArray items = json.optJSONArray("items");
                return items != null && items.length() >= 6;
            }
            default:
                return false;
        }
    }

    /**
     * Asks the server for the tip of one category and writes the result into tip. An empty
     * category fails without a request. Category "0" is sent without category parameters. success
     * is set to false before the response is checked and true after an API success, even when data
     * is missing. Network and JSON errors propagate to the caller.
     */
    public static void queryCategoryTip(final Context context, final CategoryTip tip) throws Throwable {
        if (tip == null) {
            return;
        }
        if (StringUtils.isEmpty(tip.category)) {
            tip.success = false;
            return;
        }
        final UrlBuilder urlBuilder = new UrlBuilder(AppConstants.PATH_CATEGORY_TIP);
        final boolean isDefaultCategory = "0".equals(tip.category);
        if (!StringUtils.isEmpty(tip.category) && !isDefaultCategory) {
            urlBuilder.add("category", tip.category);
            CategoryItem item = CategoryConfig.getInstance(context).findItem(tip.category, 0);
            if (item == null) {
                item = CategoryConfig.getInstance(context).findItem(tip.category, 1);
            }
            urlBuilder.add("category_parameter", item != null ? item.category_parameter : "");
        }
        if (!TextUtils.isEmpty(tip.tab)) {
            urlBuilder.add("tab", tip.tab);
        }
        if (tip.minBehotTime > 0L) {
            urlBuilder.add("min_behot_time", tip.minBehotTime / 1000.0);
        }
        final String url = urlBuilder.build();
        final String response = RetrofitClient.getInstance().get(url);
        tip.success = false;
        if (StringUtils.isEmpty(response)) {
            return;
        }
        final JSONObject json = new JSONObject(response);
        if (!isApiSuccess(json)) {
            Logger.d("ArticleQueryThread", "query category tip error: " + response);
            return;
        }
        tip.success = true;
        final JSONObject data = json.optJSONObject("data");
        if (data != null) {
            // isNull tells an explicit JSON null from text, so a null tip comes out as a Java null
            // instead of a string.
            if (data.isNull("tip")) {
                tip.tip = null;
            } else {
                tip.tip = data.optString("tip");
            }
            tip.duration = data.optLong("duration");
            tip.tabTip = data.optString("tab_tip");
        }
    }

    /**
     * Reports a feed failure point with the request's category, its local flag, its error message
     * and how the request pages. The paging kind comes from the two time bounds: neither set is
     * "open", only min is "refresh", only max is "load_more", and both is "unknown". A null
     * request leaves those fields null and false.
     */
    public static void reportFeedEvent(final String position, final FeedItem request) {
        final StatEvents.FeedPosition event = new StatEvents.FeedPosition();
        String type = null;
        String category = null;
        boolean fromCache = false;
        String errMsg = null;
        if (request != null) {
            type = ((request.minBehotTime <= 0L && request.maxBehotTime <= 0L) ? "open" : ((request.minBehotTime > 0L && request.maxBehotTime <= 0L) ? "refresh" : ((request.minBehotTime <= 0L && request.maxBehotTime > 0L) ? "load_more" : "unknown")));
            category = request.category;
            fromCache = request.fromLocal;
            errMsg = request.errorMessage;
        }
        event.position = position;
        event.category = category;
        event.isActive = AppData.getInstance().getTopActivity() != null;
        event.extraLog = errMsg;
        event.launchTimes = JobModel.getInstance().mLaunchTimes.getValue();
        event.refreshType = type;
        event.isFromLocal = fromCache;
        EventReporter.report(BaseApplication.getApp(), event);
    }

    /**
     * The api value is 0 for primary detail requests and 1 otherwise, as fetchDetailInternal
     * passes it.
     */
    public static void reportGidMismatch(final String request_gid, final String api_gid, final int api) {
        final StatEvents.ApiRequest event = new StatEvents.ApiRequest();
        event.mRequestApi = api;
        event.mRequestGid = request_gid;
        event.mResponseGid = api_gid;
        EventReporter.report(BaseApplication.getApp(), event);
    }

    /**
     * Same type#category#subType format as the lock and cache key in queryLocal.
     */
    private static String buildRequestKey(final FeedItem request) {
        return request.type + "#" + request.category + "#" + request.subType;
    }

    static {
        // Runs last among the static initializers. readCellLocation only reads these fields after
        // class initialization has finished, so the order does not affect it.
        ArticleQueryThread.lastLocationTime = new AtomicLong();
        locationInfo = new int[] { -1, -1, -1 };
    }
}
