package com.ss.android.application.article.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * One bar of the sound wave shown while a video plays with sound: a white bar that rises and
 * falls while the view is shown. The bars of a wave differ by their place in it.
 */
public class VolumeWaveView extends View {
    private static final long PERIOD_MS = 600;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VolumeWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The phase is shifted by the bar's id, so neighbouring bars do not move together.
        long phase = (SystemClock.uptimeMillis() + getId() * 150L) % PERIOD_MS;
        float level = 0.3f + 0.7f * Math.abs(1f - 2f * phase / PERIOD_MS);
        float top = getHeight() * (1f - level);
        canvas.drawRect(0, top, getWidth(), getHeight(), paint);
        if (getVisibility() == VISIBLE) {
            postInvalidateDelayed(50);
        }
    }
}
