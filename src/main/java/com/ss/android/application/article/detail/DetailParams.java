package com.ss.android.application.article.detail;

/** What a detail host was opened with, for its pages: the list it came from and the category. */
public class DetailParams {
    public final int listType;
    public final String listKey;
    public final String category;

    public DetailParams(int listType, String listKey, String category) {
        this.listType = listType;
        this.listKey = listKey;
        this.category = category;
    }
}
