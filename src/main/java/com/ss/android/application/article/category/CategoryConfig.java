package com.ss.android.application.article.category;

import android.content.Context;

/**
 * Process-wide configuration of the feed's categories and tabs.
 */
public class CategoryConfig {
    private static volatile CategoryConfig sInstance;

    /**
     * Whether the bottom tabs use the venus style, with a text label under each icon. On unless
     * the configuration turns it off.
     */
    public volatile boolean venusTabEnabled = true;

    /**
     * Whether categories were added that the user has not seen yet; the category tip shows while
     * it is set.
     */
    private volatile boolean hasNewCategory;

    /** The category the feed opens on ("0", the recommended feed) and its parameter. */
    public volatile String defaultCategory = "0";
    /** The category of the feed that shows (set as a feed page resumes); null until one shows. */
    public volatile CategoryItem currentCategory;
    public volatile String defaultParam = "";
    /** The user's categories (list 0) and the others on offer (list 1). */
    private final java.util.List<java.util.List<CategoryItem>> lists = java.util.Arrays.asList(
        new java.util.concurrent.CopyOnWriteArrayList<CategoryItem>(), new java.util.concurrent.CopyOnWriteArrayList<CategoryItem>());

    /** The category of that name in list 0 or 1, or null. */
    public CategoryItem findItem(String category, int list) {
        if (list < 0 || list >= lists.size()) {
            return null;
        }
        for (CategoryItem item : lists.get(list)) {
            if (item.category != null && item.category.equals(category)) {
                return item;
            }
        }
        return null;
    }

    public void addItem(CategoryItem item, int list) {
        lists.get(list).add(item);
    }

    /**
     * The context is not kept; the one instance serves the whole process.
     */
    /** Makes the instance at start, before any page asks for it. */
    public static void init(Context context) {
        getInstance(context);
    }

    public static CategoryConfig getInstance(Context context) {
        if (sInstance == null) {
            synchronized (CategoryConfig.class) {
                if (sInstance == null) {
                    sInstance = new CategoryConfig();
                }
            }
        }
        return sInstance;
    }

    public boolean hasNewCategory() {
        return hasNewCategory;
    }

    public void setHasNewCategory(boolean hasNewCategory) {
        this.hasNewCategory = hasNewCategory;
    }
}
