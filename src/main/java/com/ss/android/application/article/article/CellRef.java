package com.ss.android.application.article.article;

/** One cell of a feed list: its type and category, and the item it shows. */
public class CellRef {
    public final int cellType;
    public final String category;
    public final long behotTime;
    public Article article;

    public CellRef(int cellType, String category, long behotTime, Article article) {
        this.cellType = cellType;
        this.category = category;
        this.behotTime = behotTime;
        this.article = article;
    }
}
