package com.ss.android.application.article.detail;

/** Lays out a detail page's content; its Callback is the page. */
public final class DetailLoader {
    private DetailLoader() {
    }

    /** Told when the content's height changed (px). */
    public interface Callback {
        void onLayoutHeightChanged(int height);
    }
}
