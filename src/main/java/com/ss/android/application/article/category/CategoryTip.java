package com.ss.android.application.article.category;

/** The "new items" tip of a category: what was asked and what the server answered. */
public class CategoryTip {
    public String category;
    public String tab;
    /** The newest item the user has, in milliseconds. */
    public long minBehotTime;
    public boolean success;
    public String tip;
    public long duration;
    public String tabTip;

    public CategoryTip(String category, String tab, long minBehotTime) {
        this.category = category;
        this.tab = tab;
        this.minBehotTime = minBehotTime;
    }
}
