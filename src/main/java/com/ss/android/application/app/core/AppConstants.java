package com.ss.android.application.app.core;

/** Paths of the app's API, relative to the API host (ApiConfigProvider). */
public final class AppConstants {
    private AppConstants() {
    }

    /** The category feed. */
    public static final String PATH_DEFAULT = "api/news/feed/v1/";
    /** Related-article feed. */
    public static final String PATH_TYPE2 = "api/news/related/v1/";
    /** The user's posts. */
    public static final String PATH_TYPE5 = "api/news/post/v1/";
    /** Followed sources' feed. */
    public static final String PATH_TYPE8 = "api/news/follow/v1/";
    /** The user's favourites. */
    public static final String PATH_TYPE9 = "api/news/favorite/v1/";
    /**
     * The user's reading history (the type-8 list is its read side): a JSON POST such as
     * {"type":"read","clear_all":1} changes it.
     */
    public static final String HISTORY_API_URL = "api/user/history/v1/";
    /** A forum's feed. */
    public static final String PATH_TYPE13 = "api/news/forum/v1/";
    /** A category's "new items" tip. */
    public static final String PATH_CATEGORY_TIP = "api/news/category/tip/v1/";
    /** Article detail, after the host: group id / item id / item type follow. */
    public static final String DETAIL_URL_A = "/api/article/detail/a/";
    public static final String DETAIL_URL_B = "/api/article/detail/b/";
    /** One article as a feed item ("data.items"), by its group_id and item_id parameters. */
    public static final String ARTICLE_DETAIL_URL = "api/article/detail/v1/";
}
