package com.ss.android.application.article.feed;

import android.graphics.Canvas;

/**
 * The circle in the middle: it grows to half the arc's radius with the pull and pulses while the
 * view spins.
 */
class PullCircleLayer extends PullLayer {

    PullCircleLayer(PullLoadingView view) {
        super(view);
    }

    @Override
    void draw(Canvas canvas) {
        float scale = 0.5f + 0.5f * (float) Math.cos(2 * Math.PI * animTime);
        float r = view.radius / 2f * progress * scale;
        if (r <= 0f) {
            return;
        }
        canvas.drawCircle(centerX, centerY, r, view.strokePaint);
    }
}
