package com.ss.android.application.app.core;

import android.content.Context;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The feed's local store, kept in memory for the process: each category's list (newest first), the
 * saved cells, and the article details fetched with their cache data.
 */
public class AppDataHolder {
    private static volatile AppDataHolder instance;

    /** A category's stored list: its cells newest first, and whether the server had more. */
    private static final class CategoryList {
        final List<CellRef> cells = new ArrayList<>();
        boolean hasMore;
    }

    /** A stored article detail and how long it may be used. */
    public static final class Detail {
        public String content;
        public String etag;
        public String gallery;
        public String imageDetail;
        public String thumbImage;
        public long fetchTime;
        public long maxAge;
    }

    private final Map<String, CategoryList> categories = new HashMap<>();
    private final List<CellRef> savedCells = new ArrayList<>();
    private final Map<String, Detail> details = new HashMap<>();

    public static AppDataHolder get(Context context) {
        if (instance == null) {
            synchronized (AppDataHolder.class) {
                if (instance == null) {
                    instance = new AppDataHolder();
                }
            }
        }
        return instance;
    }

    private static String categoryKey(String category, String subCategory) {
        return category + "#" + (subCategory == null ? "" : subCategory);
    }

    private static String detailKey(long groupId, long itemId, int itemType) {
        return groupId + "-" + itemId + "-" + itemType;
    }

    /** Up to count saved cells older than maxBehotTime (all when 0), newest first. */
    public synchronized List<CellRef> queryLocalList(long maxBehotTime, int count) {
        final List<CellRef> result = new ArrayList<>();
        for (CellRef cell : savedCells) {
            if ((maxBehotTime <= 0L || cell.behotTime < maxBehotTime) && (count <= 0 || result.size() < count)) {
                result.add(cell);
            }
        }
        return result;
    }

    /**
     * Up to count cells of the category older than maxBehotTime (all when 0); outHasMore tells
     * whether the stored list or the server had more, outMaxTime the newest stored time.
     */
    public synchronized List<CellRef> queryCategoryList(long maxBehotTime, int count, String category, String subCategory,
                                                        boolean[] outHasMore, long[] outMaxTime) {
        final CategoryList list = categories.get(categoryKey(category, subCategory));
        final List<CellRef> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        int matching = 0;
        for (CellRef cell : list.cells) {
            if (maxBehotTime <= 0L || cell.behotTime < maxBehotTime) {
                matching++;
                if (count <= 0 || result.size() < count) {
                    result.add(cell);
                }
            }
        }
        if (outHasMore != null && outHasMore.length > 0) {
            outHasMore[0] = matching > result.size() || list.hasMore;
        }
        if (outMaxTime != null && outMaxTime.length > 0) {
            outMaxTime[0] = list.cells.isEmpty() ? 0L : list.cells.get(0).behotTime;
        }
        return result;
    }

    /**
     * Stores a page of the category: cells within [lastBehotTime, firstBehotTime] are replaced by
     * the page; an initial page replaces the whole list. hasMoreFlag[0] comes in as the server's
     * has-more for the page, kept as the list's own when the page is its oldest end, and is set to
     * whether the stored list goes on past the page.
     */
    public synchronized void saveCategoryList(List<CellRef> cells, String category, String subCategory, long firstBehotTime,
                                              long lastBehotTime, boolean initial, boolean[] hasMoreFlag) {
        final String key = categoryKey(category, subCategory);
        CategoryList list = categories.get(key);
        if (list == null || initial) {
            list = new CategoryList();
            categories.put(key, list);
        }
        for (Iterator<CellRef> it = list.cells.iterator(); it.hasNext(); ) {
            final CellRef cell = it.next();
            if (cell.behotTime >= lastBehotTime && cell.behotTime <= firstBehotTime) {
                it.remove();
            }
        }
        list.cells.addAll(cells);
        list.cells.sort((a, b) -> Long.compare(b.behotTime, a.behotTime));
        boolean older = false;
        for (CellRef cell : list.cells) {
            if (cell.behotTime < lastBehotTime) {
                older = true;
                break;
            }
        }
        if (hasMoreFlag != null && hasMoreFlag.length > 0) {
            if (!older) {
                list.hasMore = hasMoreFlag[0];
            }
            hasMoreFlag[0] = older;
        }
    }

    public synchronized void clearCategory(String category, String subCategory) {
        categories.remove(categoryKey(category, subCategory));
    }

    /** The stored cell of that key and type in the category, or null. */
    public synchronized CellRef findCell(String key, String category, String subCategory, int cellType) {
        final CategoryList list = categories.get(categoryKey(category, subCategory));
        if (list == null || key == null) {
            return null;
        }
        for (CellRef cell : list.cells) {
            if (cell.cellType == cellType && key.equals(cell.key)) {
                return cell;
            }
        }
        return null;
    }

    /** Drops the cell of that type and key (stored at behotTime) from the category's lists. */
    public synchronized void deleteCell(int cellType, String key, String category, long behotTime) {
        for (Map.Entry<String, CategoryList> entry : categories.entrySet()) {
            if (entry.getKey().startsWith(category + "#")) {
                entry.getValue().cells.removeIf(cell -> cell.cellType == cellType && key != null && key.equals(cell.key)
                        && cell.behotTime == behotTime);
            }
        }
    }

    /** Every stored copy of the article takes over its state. */
    public synchronized void updateArticle(Article article) {
        final String key = article.getKey();
        for (CategoryList list : categories.values()) {
            for (CellRef cell : list.cells) {
                if (cell.article != null && cell.article != article && key.equals(cell.article.getKey())) {
                    cell.article.copyFrom(article);
                }
            }
        }
        for (CellRef cell : savedCells) {
            if (cell.article != null && cell.article != article && key.equals(cell.article.getKey())) {
                cell.article.copyFrom(article);
            }
        }
    }

    /** Saves cells outside any category (an opened article, for instance), newest first. */
    public synchronized void saveCells(List<CellRef> cells) {
        for (CellRef cell : cells) {
            for (Iterator<CellRef> it = savedCells.iterator(); it.hasNext(); ) {
                final CellRef saved = it.next();
                if (saved.key != null && saved.key.equals(cell.key)) {
                    it.remove();
                }
            }
            savedCells.add(cell);
        }
        savedCells.sort((a, b) -> Long.compare(b.behotTime, a.behotTime));
    }

    /** Drops the article from every list and its stored detail. */
    public synchronized void deleteArticle(Article article) {
        final String key = article.getKey();
        for (CategoryList list : categories.values()) {
            list.cells.removeIf(cell -> cell.article != null && key.equals(cell.article.getKey()));
        }
        savedCells.removeIf(cell -> cell.article != null && key.equals(cell.article.getKey()));
        details.remove(detailKey(article.mGroupId, article.mItemId, article.mAggrType));
    }

    public synchronized void saveDetail(long groupId, long itemId, int itemType, String content, String etag, String gallery,
                                        String imageDetail, String thumbImage, long fetchTime, long maxAge) {
        final Detail detail = new Detail();
        detail.content = content;
        detail.etag = etag;
        detail.gallery = gallery;
        detail.imageDetail = imageDetail;
        detail.thumbImage = thumbImage;
        detail.fetchTime = fetchTime;
        detail.maxAge = maxAge;
        details.put(detailKey(groupId, itemId, itemType), detail);
    }

    /** A stored detail the server found unchanged: its etag, fetch time and max-age are renewed. */
    public synchronized void touchDetail(long groupId, long itemId, int itemType, String etag, long fetchTime, long maxAge) {
        final Detail detail = details.get(detailKey(groupId, itemId, itemType));
        if (detail == null) {
            return;
        }
        detail.etag = etag;
        detail.fetchTime = fetchTime;
        detail.maxAge = maxAge;
    }

    /**
     * The article's detail as stored on the phone, or null when none is; with loadArticle the stored
     * copy of the article comes with it (when one is stored).
     */
    public synchronized com.ss.android.application.article.detail.DetailResult getArticleDetail(Article article, boolean loadArticle) {
        final Detail detail = getDetail(article.mGroupId, article.mItemId, article.mAggrType);
        if (detail == null) {
            return null;
        }
        final com.ss.android.application.article.detail.DetailResult result = new com.ss.android.application.article.detail.DetailResult();
        result.groupId = article.mGroupId;
        result.itemId = article.mItemId;
        result.aggrType = article.mAggrType;
        result.content = detail.content;
        result.fetchTime = detail.fetchTime;
        if (loadArticle) {
            for (CellRef cell : savedCells) {
                if (cell.article != null && article.getKey().equals(cell.article.getKey())) {
                    result.article = cell.article;
                    break;
                }
            }
        }
        return result;
    }

    public synchronized Detail getDetail(long groupId, long itemId, int itemType) {
        return details.get(detailKey(groupId, itemId, itemType));
    }
}
