/*
 * A square, image-less loading indicator that draws pull-to-refresh feedback with four layer
 * objects (arc, circle, dot, ring) instead of a bitmap. Pull progress is clamped to 0..1 and
 * pushed to every layer, followed by a redraw. Size changes compute stroke widths, radius and
 * offsets into package-visible fields and the two shared paints, then notify each layer. Any
 * started animation is swapped for a repeating PullRotateAnimation, whose frames reach the layers
 * through applyTransformation. Clearing a running animation resets all layers.
 */
package com.ss.android.application.article.feed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.ss.android.article.base.R;

public class PullLoadingView extends ImageView {

    /**
     * Floor for the outline stroke width in pixels; init sets it to 1.
     */
    private float baseScale;

    Paint strokePaint;
    /**
     * Same colour and flags as strokePaint, but onSizeChanged gives it twice the stroke width.
     */
    Paint innerPaint;
    private int color;

    private PullArcLayer arcLayer;
    private PullRingLayer ringLayer;
    PullCircleLayer circleLayer;
    PullDotLayer dotLayer;

    /**
     * Both stay 0 until a positive square size arrives, and setPullProgress uses that to skip
     * layer updates before layout.
     */
    int viewWidth;
    int viewHeight;

    float radius;
    float leftOffset;
    float topOffset;
    float rightOffset;

    float strokeWidth;
    float innerStrokeWidth;

    private float pullProgress;
    Context context;

    public PullLoadingView(Context context) {
        super(context);
        init(context);
    }

    public PullLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        color = ContextCompat.getColor(this.context, R.color.ssxinxian1_disable);
        baseScale = 1.0f;

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(color);

        // The copy constructor carries over the STROKE style and flags from strokePaint.
        innerPaint = new Paint(strokePaint);
        innerPaint.setColor(this.color);

        arcLayer = new PullArcLayer(this);
        circleLayer = new PullCircleLayer(this);
        dotLayer = new PullDotLayer(this);
        ringLayer = new PullRingLayer(this);
    }

    public float getPullProgress() {
        return pullProgress;
    }

    /**
     * Clamps the input, for example 1.4 to 1 and -0.2 to 0, and acts only when the clamped value
     * differs from the stored one. Before layout the value is stored but the layers are not told,
     * so they only see it on the next different value.
     */
    public void setPullProgress(float pullProgress) {
        if (pullProgress > 1f) {
            pullProgress = 1f;
        } else if (pullProgress < 0f) {
            pullProgress = 0f;
        }
        if (this.pullProgress != pullProgress) {
            this.pullProgress = pullProgress;
            if (viewWidth > 0 && viewHeight > 0) {
                // Stops a running rotation and resets the layers before the new progress is
                // applied.
                clearAnimation();
                arcLayer.setProgress(this.pullProgress);
                ringLayer.setProgress(this.pullProgress);
                circleLayer.setProgress(this.pullProgress);
                dotLayer.setProgress(this.pullProgress);
                invalidate();
            }
        }
    }

    /**
     * All four image setters are ignored, so the view shows only what its layers draw.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
    }

    @Override
    public void setImageResource(int resId) {
    }

    @Override
    public void setImageURI(Uri uri) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Layers paint in this order, so later ones land on top of earlier ones.
        arcLayer.draw(canvas);
        circleLayer.draw(canvas);
        dotLayer.draw(canvas);
        ringLayer.draw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // only square sizes are laid out
        if (w > 0 && h > 0 && w == h) {
            // Other sizes leave the previous geometry and the layers untouched.
            viewWidth = w;
            viewHeight = h;

            // stroke scales with the view but never drops below baseScale
            strokeWidth = Math.max(viewWidth / 48f, baseScale);
            // Example with a 96 px view: strokeWidth 2, innerStrokeWidth 4, radius (26.112 - 4) /
            // 2 = 11.056, leftOffset 14.4, topOffset 7.68 and rightOffset 18.24. At 24 px, 24 / 48
            // = 0.5 is raised to 1.
            innerStrokeWidth = 2 * strokeWidth;
            radius = (viewWidth * 0.272f - innerStrokeWidth) / 2f;
            leftOffset = viewWidth * 0.15f;
            topOffset = viewWidth * 0.08f;
            rightOffset = viewWidth * 0.19f;

            strokePaint.setStrokeWidth(strokeWidth);
            innerPaint.setStrokeWidth(innerStrokeWidth);

            // Layers are notified after the shared fields and paints hold the new values.
            arcLayer.onSizeChanged(w, h, oldw, oldh);
            ringLayer.onSizeChanged(w, h, oldw, oldh);
            circleLayer.onSizeChanged(w, h, oldw, oldh);
            dotLayer.onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    public void startAnimation(final Animation animation) {
        clearAnimation();
        final Animation anim;
        // A PullRotateAnimation is used as given. Any other animation is discarded for a 2000 ms
        // linear rotation that restarts forever.
        if (animation instanceof PullRotateAnimation) {
            anim = animation;
        } else {
            anim = new PullRotateAnimation(this);
            anim.setDuration(2000);
            anim.setRepeatCount(Animation.INFINITE);
            anim.setRepeatMode(PullRotateAnimation.RESTART);
            anim.setInterpolator(new LinearInterpolator());
        }
        super.startAnimation(anim);
    }

    @Override
    public void clearAnimation() {
        // Layers are reset only when an animation was attached, so an idle view keeps its current
        // drawing.
        if (getAnimation() != null) {
            super.clearAnimation();
            resetAnimation();
        }
    }

    private void resetAnimation() {
        arcLayer.reset();
        ringLayer.reset();
        circleLayer.reset();
        dotLayer.reset();
    }

    /**
     * Applies one animation frame to every layer, then requests a redraw.
     */
    final void applyTransformation(float interpolatedTime, Transformation t) {
        arcLayer.applyTransformation(interpolatedTime, t);
        ringLayer.applyTransformation(interpolatedTime, t);
        circleLayer.applyTransformation(interpolatedTime, t);
        dotLayer.applyTransformation(interpolatedTime, t);

        invalidate();
    }

}
