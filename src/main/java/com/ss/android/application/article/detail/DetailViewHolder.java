package com.ss.android.application.article.detail;

import android.view.ViewGroup;

import com.ss.android.application.article.article.Article;

/** The views of a detail page that its base fragment moves about: where the video plays, and the article's info section. */
public class DetailViewHolder {
    /** Where the video's player sits on the page. */
    public ViewGroup videoLayout;
    /** The section under the article (related news, counts), or null. */
    public ArticleInfoView articleInfoView;

    /** The section under an article: shown again for the article when the page comes back from full screen. */
    public interface ArticleInfoView {
        void bindArticle(Article article);
    }
}
