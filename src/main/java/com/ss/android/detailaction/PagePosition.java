package com.ss.android.detailaction;

/**
 * Where on a page an action bar sits: the position its share events report (null for none) and a
 * value (such as the share dialog type).
 */
public class PagePosition {
    private final String position;
    private final int value;

    public PagePosition() {
        this(null, 0);
    }

    public PagePosition(String position, int value) {
        this.position = position;
        this.value = value;
    }

    public String getPosition() {
        return position;
    }

    public int getValue() {
        return value;
    }

    /** The position as the statistics events carry it. */
    public String toStats() {
        return position;
    }
}
