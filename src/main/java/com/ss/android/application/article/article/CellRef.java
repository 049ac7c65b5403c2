package com.ss.android.application.article.article;

import java.util.List;

/**
 * One cell of a feed list as the server sent it: its type and category, and the item it shows. A
 * plain cell carries its article; container cells (types 11, 21, 30 and 70) carry the cells they
 * group and the index of the one in front.
 */
public class CellRef {
    public int cellType;
    public String category;
    public long behotTime;
    public Article article;
    public String categoryParameter;
    public String logExtra;
    /**
     * Cells grouped by a type 11 cell, and the index of the one in front.
     */
    public List<CellRef> childCells;
    public int childIndex;
    /**
     * Cells grouped by a type 21, 30 or 70 cell; type 21 fronts the one at listIndex, types 30
     * and 70 the one at groupIndex.
     */
    public List<CellRef> cells;
    public int listIndex;
    public int groupIndex;

    public CellRef() {
    }

    public CellRef(int cellType, String category, long behotTime, Article article) {
        this.cellType = cellType;
        this.category = category;
        this.behotTime = behotTime;
        this.article = article;
    }
}
