package com.ss.android.application.article.detail;

import java.util.ArrayList;

/** The keywords (tags) shown under an article, in at most maxLine lines. */
public class TagList {
    /** A keyword and where tapping it leads. */
    public static class Tag {
        public String text;
        public String schemaUrl;
    }

    public int maxLine;
    public ArrayList<Tag> items;
}
