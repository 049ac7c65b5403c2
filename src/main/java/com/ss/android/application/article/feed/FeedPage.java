package com.ss.android.application.article.feed;

import com.ss.android.application.article.category.CategoryItem;

/**
 * A page of a category pager that shows one category's feed; the pager tells it when it becomes
 * the current page and when it stops being it.
 */
public interface FeedPage {
    CategoryItem getCategory();

    void onPageSelected();

    void onPageUnselected();

    default void onPageShown() {
        onPageSelected();
    }

    default void onPageHidden() {
        onPageUnselected();
    }
}
