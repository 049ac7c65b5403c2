package com.ss.android.application.article.feed;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * The outer ring: drawn clockwise from the top as far as the pull has gone, a full ring at 1; it
 * turns once a cycle while the view spins.
 */
class PullRingLayer extends PullLayer {
    private final RectF bounds = new RectF();

    PullRingLayer(PullLoadingView view) {
        super(view);
    }

    @Override
    void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float ringRadius = w / 2f - view.topOffset - view.strokeWidth;
        bounds.set(centerX - ringRadius, centerY - ringRadius, centerX + ringRadius, centerY + ringRadius);
    }

    @Override
    void draw(Canvas canvas) {
        if (progress <= 0f) {
            return;
        }
        canvas.drawArc(bounds, -90f + 360f * animTime, 360f * progress, false, view.strokePaint);
    }
}
