package com.ss.android.application.article.feed;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * The spin of a PullLoadingView: each frame's time goes to the view's layers, which turn
 * themselves; the view's own matrix is left alone.
 */
public class PullRotateAnimation extends Animation {
    private final PullLoadingView view;

    public PullRotateAnimation(PullLoadingView view) {
        this.view = view;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        view.applyTransformation(interpolatedTime, t);
    }
}
