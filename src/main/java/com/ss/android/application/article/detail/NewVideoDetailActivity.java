package com.ss.android.application.article.detail;

/**
 * The page of a video article (detail type 5): the article page, whose fragment plays the video at
 * its top.
 */
public class NewVideoDetailActivity extends NewDetailActivity {
    @Override
    protected int getDefaultDetailType() {
        return 5;
    }
}
