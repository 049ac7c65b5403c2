package com.ss.android.application.article.video.url;

import com.ss.android.application.article.article.Article;

import java.util.Collections;

import rx.Observable;

/** The urls an article's video can be fetched from, in the order to try them. */
public class VideoUrlProvider {
    private VideoUrlProvider() {
    }

    public static Observable<String> forArticle(Article article) {
        if (article == null || article.mVideo == null || article.mVideo.urlList == null) {
            return Observable.from(Collections.<String>emptyList());
        }
        return Observable.from(article.mVideo.urlList);
    }
}
