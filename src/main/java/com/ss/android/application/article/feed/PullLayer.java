package com.ss.android.application.article.feed;

import android.graphics.Canvas;
import android.view.animation.Transformation;

/**
 * One drawn layer of a PullLoadingView: it follows the pull progress (0 to 1) while the user
 * pulls, and the animation time while the view spins after the pull. The geometry (sizes, paints)
 * comes from the view.
 */
abstract class PullLayer {
    final PullLoadingView view;
    float progress;
    /**
     * The running animation's interpolated time, 0 when none runs.
     */
    float animTime;
    float centerX;
    float centerY;

    PullLayer(PullLoadingView view) {
        this.view = view;
    }

    void setProgress(float progress) {
        this.progress = progress;
    }

    void onSizeChanged(int w, int h, int oldw, int oldh) {
        centerX = w / 2f;
        centerY = h / 2f;
    }

    void applyTransformation(float interpolatedTime, Transformation t) {
        animTime = interpolatedTime;
    }

    /**
     * Back to the still state of the current progress.
     */
    void reset() {
        animTime = 0f;
    }

    abstract void draw(Canvas canvas);
}
