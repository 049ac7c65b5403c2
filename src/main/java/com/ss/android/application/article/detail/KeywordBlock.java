package com.ss.android.application.article.detail;

import java.util.List;

/** The keywords shown under an article, in at most maxLines lines. */
public class KeywordBlock {
    /** A keyword and where tapping it leads. */
    public static class Keyword {
        public String content;
        public String openUrl;
    }

    public int maxLines;
    public List<Keyword> items;
}
