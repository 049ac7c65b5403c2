package com.ss.android.application.article.detail;

import com.ss.android.application.article.article.Article;

/** An article listed as related to the one open. */
public class ArticleRelated extends Article {
    public ArticleRelated(long groupId, long itemId, int aggrType) {
        super(groupId, itemId, aggrType);
    }
}
