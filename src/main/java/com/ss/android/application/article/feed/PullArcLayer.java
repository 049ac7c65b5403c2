package com.ss.android.application.article.feed;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * The inner arc, in the thick paint: it grows to three quarters of a circle with the pull and
 * turns twice a cycle the other way while the view spins.
 */
class PullArcLayer extends PullLayer {
    private final RectF bounds = new RectF();

    PullArcLayer(PullLoadingView view) {
        super(view);
    }

    @Override
    void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.set(centerX - view.radius, centerY - view.radius, centerX + view.radius, centerY + view.radius);
    }

    @Override
    void draw(Canvas canvas) {
        if (progress <= 0f) {
            return;
        }
        canvas.drawArc(bounds, 90f - 720f * animTime, 270f * progress, false, view.innerPaint);
    }
}
