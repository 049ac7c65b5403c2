package com.ss.android.application.article.video.preload;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.video.download.VideoDownloader;

import rx.Observable;

/** Looks up a feed video already on the device, so it can play from there. */
public final class VideoPreloader {
    private VideoPreloader() {
    }

    /** Emits the local path of the article's video when one is known, else nothing. */
    public static Observable<String> preload(Article article) {
        return Observable.fromCallable(() -> VideoDownloader.getInstance().getLocalPath(article.getKey()))
            .filter(path -> path != null);
    }
}
