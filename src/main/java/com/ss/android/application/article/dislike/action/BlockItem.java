package com.ss.android.application.article.dislike.action;

/** A source the user chose to block: the account's user id and its name. */
public class BlockItem {
    public final long userId;
    public final String name;

    public BlockItem(long userId, String name) {
        this.userId = userId;
        this.name = name;
    }
}
