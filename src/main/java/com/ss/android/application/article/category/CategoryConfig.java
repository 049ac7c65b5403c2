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
