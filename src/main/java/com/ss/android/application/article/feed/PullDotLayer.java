package com.ss.android.application.article.feed;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The dot on the ring's top right: it shows once the pull is complete and goes round the ring
 * while the view spins.
 */
class PullDotLayer extends PullLayer {
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    PullDotLayer(PullLoadingView view) {
        super(view);
    }

    @Override
    void draw(Canvas canvas) {
        if (progress < 1f && animTime == 0f) {
            return;
        }
        dotPaint.setColor(view.innerPaint.getColor());
        float orbit = centerX - view.rightOffset;
        double angle = Math.toRadians(-45 + 360 * animTime);
        float x = centerX + orbit * (float) Math.cos(angle);
        float y = centerY + orbit * (float) Math.sin(angle);
        canvas.drawCircle(x, y, view.innerStrokeWidth, dotPaint);
    }
}
