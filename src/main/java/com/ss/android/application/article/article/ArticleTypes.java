package com.ss.android.application.article.article;

/**
 * Tells the list styles and detail types of articles apart.
 */
public class ArticleTypes {
    /**
     * Opinion (user post) styles, 47 to 56: plain, large image, reposts and shares.
     */
    public static final int LIST_STYLE_OPINION_FIRST = 47;
    public static final int LIST_STYLE_OPINION_LAST = 56;
    /**
     * Coupon (73, 75) and events (74, 76) styles, opened in the events detail page.
     */
    public static final int LIST_STYLE_EVENTS_FIRST = 73;
    public static final int LIST_STYLE_EVENTS_LAST = 76;
    /**
     * A web page, opened in the browser.
     */
    public static final int LIST_STYLE_WEB = 40;

    public static final int DETAIL_TYPE_VIDEO = 5;
    public static final int DETAIL_TYPE_COMMUNITY = 17;

    /**
     * The cell type of the live video feed.
     */
    public static final int CELL_TYPE_LIVE_VIDEO_FEED = 44;

    /** The styles whose cell is one picture across the row: large image (3) and large video (5). */
    public static boolean isLargeImageStyle(int listStyle) {
        return listStyle == 3 || listStyle == 5;
    }

    /** The large coupon (75) and event (76) cards. */
    public static boolean isCardStyle(int listStyle) {
        return listStyle == 75 || listStyle == 76;
    }

    public static boolean isOpinionStyle(int listStyle) {
        return listStyle >= LIST_STYLE_OPINION_FIRST && listStyle <= LIST_STYLE_OPINION_LAST;
    }

    public static boolean isWebStyle(int listStyle) {
        return listStyle == LIST_STYLE_WEB;
    }

    public static boolean isEventsStyle(int listStyle) {
        return listStyle >= LIST_STYLE_EVENTS_FIRST && listStyle <= LIST_STYLE_EVENTS_LAST;
    }

    public static boolean isLiveVideoFeed(CellRef cellRef) {
        return cellRef != null && cellRef.cellType == CELL_TYPE_LIVE_VIDEO_FEED;
    }

    public static boolean isCommunityType(int detailType) {
        return detailType == DETAIL_TYPE_COMMUNITY;
    }

    public static boolean isVideoDetailType(int detailType) {
        return detailType == DETAIL_TYPE_VIDEO;
    }

    /**
     * The cells of items that the list does not hold yet (by key), each once, in their order;
     * null cells are skipped.
     */
    public static java.util.List<CellRef> filterNewItems(java.util.List<CellRef> list, java.util.List<CellRef> items) {
        java.util.List<CellRef> result = new java.util.ArrayList<>();
        if (items == null) {
            return result;
        }
        java.util.Set<String> keys = new java.util.HashSet<>();
        for (CellRef cell : list) {
            if (cell != null) {
                keys.add(cell.key);
            }
        }
        for (CellRef cell : items) {
            if (cell != null && keys.add(cell.key)) {
                result.add(cell);
            }
        }
        return result;
    }
}
