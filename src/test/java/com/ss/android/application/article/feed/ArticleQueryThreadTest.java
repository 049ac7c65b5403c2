/*
 * Tests of ArticleQueryThread against a local backend: query() builds a feed request for a
 * category, runs the thread on the test thread, and the request's listener stores the outcome in
 * succeeded. The tests check server order and paging by behot time, the copy of each page kept in
 * AppDataHolder and read back through loadWithFallback, how a server error sets the request's
 * codes, and which raw items parseItems keeps. startBackend records api.host before the server
 * starts and stopBackend restores or clears it.
 */
package com.ss.android.application.article.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.backend.BackendServer;
import com.ss.android.application.app.core.AppDataHolder;
import com.ss.android.application.app.football.entity.FootballMatchFeedCardModel;
import com.ss.android.application.article.article.CellRef;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ArticleQueryThreadTest {
    private BackendServer backend;
    /**
     * Value of api.host before the test, or null if it was unset, restored after the test.
     */
    private String previousHost;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startBackend() throws Exception {
        // Read before the backend starts, so stopBackend can put back what the test found.
        previousHost = System.getProperty("api.host");
        backend = BackendServer.startForApp();
    }

    @After
    public void stopBackend() {
        backend.stop();
        // With no earlier value the property is cleared, so later tests don't point at this test's
        // stopped server.
        if (previousHost == null) {
            System.clearProperty("api.host");
        } else {
            System.setProperty("api.host", previousHost);
        }
    }

    /**
     * Outcome reported to the listener of the latest query; JUnit makes a new instance for each
     * test, so it starts false.
     */
    private boolean succeeded;

    private FeedItem query(String category, long maxBehotTime, int count) {
        // maxBehotTime 0 asks for the newest page; a nonzero value asks for items older than that
        // time, as the load-more test shows.
        final FeedItem request = new FeedItem(1, 0, category, null, false, 0L, maxBehotTime, count, false, false, null, null, null, null, null);
        request.listener = (success, item) -> succeeded = success;
        // run() on the test thread returns only once the request has been filled.
        new ArticleQueryThread(context, new Handler(Looper.getMainLooper()), request).run();
        return request;
    }

    @Test
    public void aCategoryQueryReturnsTheServersArticlesOfThatCategoryNewestFirst() {
        // Server times are in seconds; the cells come back in milliseconds, so 1_700_000_200
        // becomes 1_700_000_200_000.
        backend.addArticle(new BackendServer.FeedArticle(11L, "sports", "Cup final tonight", "Daily Sport", 1_700_000_100L));
        backend.addArticle(new BackendServer.FeedArticle(12L, "sports", "Coach resigns", "Daily Sport", 1_700_000_200L));
        backend.addArticle(new BackendServer.FeedArticle(13L, "tech", "New phone out", "Tech News", 1_700_000_300L));

        // The tech article is left out, since only sports cells are asked for.
        final FeedItem request = query("sports", 0L, 20);

        assertTrue(succeeded);
        assertEquals("success", request.message);
        final List<CellRef> cells = request.cells;
        assertEquals(2, cells.size());
        assertEquals("Coach resigns", cells.get(0).article.mTitle);
        assertEquals(12L, cells.get(0).article.mGroupId);
        assertEquals(1_700_000_200_000L, cells.get(0).behotTime);
        assertEquals("Cup final tonight", cells.get(1).article.mTitle);
        assertEquals("sports", cells.get(1).category);
        // firstBehotTime is the newest cell of the page and lastBehotTime the oldest.
        assertEquals(1_700_000_200_000L, request.firstBehotTime);
        assertEquals(1_700_000_100_000L, request.lastBehotTime);
        assertTrue(backend.getRequests().contains("GET /api/news/feed/v1/"));
        // The page is stored for the category, so it can be shown without the network.
        final List<CellRef> stored = AppDataHolder.get(context).queryCategoryList(0L, 20, "sports", "", new boolean[1], new long[1]);
        assertEquals(2, stored.size());
    }

    @Test
    public void loadingMoreAsksForItemsOlderThanTheLastOneAndPagesByCount() {
        // Five stories one second apart, so Story 5 is newest.
        for (int i = 1; i <= 5; i++) {
            backend.addArticle(new BackendServer.FeedArticle(100L + i, "news", "Story " + i, "Wire", 1_700_000_000L + i));
        }

        final FeedItem first = query("news", 0L, 2);
        assertEquals(2, first.cells.size());
        assertEquals("Story 5", first.cells.get(0).article.mTitle);
        // Two of five were returned, so the server reports more.
        assertTrue(first.hasMore);

        // Passing Story 4's time returns items strictly older than it: Story 3, then Story 2.
        final FeedItem more = query("news", first.cells.get(1).behotTime, 2);
        assertEquals("Story 3", more.cells.get(0).article.mTitle);
        assertEquals("Story 2", more.cells.get(1).article.mTitle);
    }

    @Test
    public void aLocalLoadMoreReadsThePageAfterTheLastOneNotTheFirstPageAgain() {
        // Stored cells here use milliseconds; four cells at now-1000 down to now-4000.
        final long now = System.currentTimeMillis();
        final List<CellRef> saved = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            saved.add(new CellRef(0, "saved", now - i * 1000L, null));
        }
        // Stores them as one page spanning now-1000 to now-4000.
        AppDataHolder.get(context).saveCategoryList(saved, "saved", "", now - 1000L, now - 4000L, true, new boolean[1]);

        final FeedItem first = new FeedItem(1, 0, "saved", "", false, 0L, 0L, 2, true, false, null, null, null, null, null);
        // The first page holds now-1000 and now-2000, so its lastBehotTime is now-2000.
        assertTrue(ArticleQueryThread.loadWithFallback(context, first));
        // Starting after now-2000, the next local page must hold now-3000 and now-4000, not the
        // first page again.
        final FeedItem more = new FeedItem(1, 0, "saved", "", false, 0L, first.lastBehotTime, 2, true, false, null, null, null, null, null);
        assertTrue(ArticleQueryThread.loadWithFallback(context, more));

        assertEquals(now - 3000L, more.cells.get(0).behotTime);
        assertEquals(now - 4000L, more.lastBehotTime);
    }

    @Test
    public void aStoredPageWhoseServerHadMoreReadsBackLocallyAsHavingMore() {
        // Seconds here, because these times go to the server.
        final long now = System.currentTimeMillis() / 1000L;
        for (int i = 1; i <= 3; i++) {
            backend.addArticle(new BackendServer.FeedArticle(200L + i, "world", "World " + i, "Wire", now - i));
        }
        // This server query stores its page along with the server's more flag.
        assertTrue(query("world", 0L, 2).hasMore);

        final FeedItem local = new FeedItem(1, 0, "world", "", false, 0L, 0L, 2, true, false, null, null, null, null, null);
        assertTrue(ArticleQueryThread.loadWithFallback(context, local));

        assertTrue(local.fromLocal);
        assertEquals(2, local.cells.size());
        assertTrue(local.hasMoreFlag);
    }

    @Test
    public void aServerErrorFailsTheQueryWithItsStatus() {
        // A host path the server has no feed under: it answers 404.
        System.setProperty("api.host", backend.getBaseUrl() + "missing/");

        final FeedItem request = query("news", 0L, 20);

        assertFalse(succeeded);
        // The failure carries error code 15 with the HTTP status as its sub-code, and no cells are
        // set.
        assertEquals(15, request.errorCode);
        assertEquals(404, request.errorSubCode);
        assertEquals(null, request.cells);
    }

    @Test
    public void parsingSkipsItemsWithoutATimeAndKeepsOnlyArticlesInCategory541() throws Exception {
        // Only the first item is kept: the second lacks behot_time, the third lacks group_id, and
        // the cell_type 11 card is not kept for category 541.
        final JSONArray items = new JSONArray()
            .put(new JSONObject().put("cell_type", 0).put("behot_time", 1_700_000_001L).put("group_id", 1L).put("title", "Timed"))
            .put(new JSONObject().put("cell_type", 0).put("group_id", 2L).put("title", "Untimed"))
            .put(new JSONObject().put("cell_type", 0).put("behot_time", 1_700_000_002L).put("title", "No group id"))
            .put(new JSONObject().put("cell_type", 11).put("behot_time", 1_700_000_003L).put("items", new JSONArray()));

        final List<CellRef> cells = new ArrayList<>();
        ArticleQueryThread.parseItems(AppDataHolder.get(context), items, cells, "541", "", false, false);

        assertEquals(1, cells.size());
        assertEquals("Timed", cells.get(0).article.mTitle);
    }

    @Test
    public void otherCellTypesGoToTheCardParserThatTakesThemAndUnknownOnesAreDropped() throws Exception {
        // Type 418 is taken by a card parser and becomes a football match card; type 9999 matches
        // none and is dropped.
        final JSONArray items = new JSONArray()
            .put(new JSONObject().put("cell_type", 418).put("behot_time", 1_700_000_001L))
            .put(new JSONObject().put("cell_type", 9999).put("behot_time", 1_700_000_002L));

        final List<CellRef> cells = new ArrayList<>();
        ArticleQueryThread.parseItems(AppDataHolder.get(context), items, cells, "sports", "", false, false);

        assertEquals(1, cells.size());
        assertEquals(418, cells.get(0).cellType);
        assertTrue(cells.get(0).cardItem instanceof FootballMatchFeedCardModel);
    }
}
