/*
 * Displays a picture through a matrix built from two parts. A base matrix fits the drawable to the
 * view and is rebuilt whenever the drawable or size changes. A zoom matrix holds the user's
 * scaling and panning. applyMatrix applies the base first, then the zoom. Every touch goes to both
 * a scale detector and a gesture detector, while the scale field tracks the zoom factor; whenever
 * that factor returns to 1 the zoom matrix is reset, dropping any pan.
 */
package com.ss.android.application.app.image;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.ss.android.uilib.base.SSImageView;

/**
 * A picture that the user can zoom: pinch to scale (1x to 4x), double tap to switch between 1x and
 * 2x, drag to move a zoomed picture. A single tap goes to the click listener set with
 * setMyOnClickListener. The picture fits the view's width (setFitToWidth) or the whole view.
 */
public class ImageViewTouch extends AppCompatImageView {
    /** Where a GIF version of the picture shows, or null. */
    public SSImageView gifView;

    /** Told when the user double-taps the picture. */
    public interface DoubleTapListener {
        void onDoubleTap();
    }

    /**
     * This is the upper clamp shared by pinch and zoomTo; the lower bound is 1.
     */
    private static final float MAX_SCALE = 4f;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private boolean fitToWidth;
    /**
     * The scale stays between 1 and MAX_SCALE and always matches the total scaling held in
     * zoomMatrix.
     */
    private float scale = 1f;
    private OnClickListener myOnClickListener;
    private DoubleTapListener doubleTapListener;

    public ImageViewTouch(Context context) {
        this(context, null);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (myOnClickListener != null) {
                    myOnClickListener.onClick(ImageViewTouch.this);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1 goes back to 1, and otherwise the picture zooms to 2.
                zoomTo(scale > 1f ? 1f : 2f, 300);
                if (doubleTapListener != null) {
                    doubleTapListener.onDoubleTap();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // A picture at its fitted size does not pan. Returning false leaves the drag
                // unhandled.
                if (scale <= 1f) {
                    return false;
                }
                // distanceX and distanceY are the previous position minus the current one, so
                // negating them moves the picture with the finger.
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The new absolute scale is clamped first. For example, scale 3 with a factor of
                // 1.5 gives 4.5, clamped to 4, so the matrix is scaled by 4/3 around the pinch
                // focus.
                float next = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                zoomMatrix.postScale(next / scale, next / scale, detector.getFocusX(), detector.getFocusY());
                scale = next;
                // When the clamp lands exactly on 1, the reset also drops any accumulated
                // translation, so the picture returns to its fitted place.
                if (scale == 1f) {
                    zoomMatrix.reset();
                }
                applyMatrix();
                return true;
            }
        });
    }

    public void setFitToWidth(boolean fitToWidth) {
        this.fitToWidth = fitToWidth;
        updateBaseMatrix();
    }

    public void setMyOnClickListener(OnClickListener listener) {
        myOnClickListener = listener;
    }

    public void setDoubleTapListener(DoubleTapListener listener) {
        doubleTapListener = listener;
    }

    /** Zooms to scale (1 is the fitted size) around the view's centre; durationMs is how long the change may take. */
    public void zoomTo(float target, long durationMs) {
        float next = Math.max(1f, Math.min(MAX_SCALE, target));
        // The scale is applied relative to the current one. For example, going from scale 2 to a
        // target of 1 posts a factor of 0.5, and the reset below then clears the matrix.
        zoomMatrix.postScale(next / scale, next / scale, getWidth() / 2f, getHeight() / 2f);
        scale = next;
        if (scale == 1f) {
            zoomMatrix.reset();
        }
        applyMatrix();
    }

    /** Forgets the picture and its zoom, for the view's reuse. */
    public void reset() {
        // The zoom is cleared before the drawable, so setImageDrawable rebuilds the base matrix
        // with no zoom left over.
        zoomMatrix.reset();
        scale = 1f;
        setImageDrawable(null);
    }

    public float getScale() {
        return scale;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, and returning true keeps the view receiving the rest of
        // the gesture.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private void updateBaseMatrix() {
        baseMatrix.reset();
        Drawable drawable = getDrawable();
        // With no drawable, an unmeasured view or no intrinsic size, the base matrix stays the
        // identity but is still applied.
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            applyMatrix();
            return;
        }
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        // For example, a 1000x500 drawable in a 1080x1920 view gets a fit of 1.08 either way,
        // because the width ratio is the smaller one.
        float fit = fitToWidth ? getWidth() / dw : Math.min(getWidth() / dw, getHeight() / dh);
        baseMatrix.postScale(fit, fit);
        // The picture is centred horizontally. With the example above, y is (1920-540)/2 = 690. A
        // picture taller than the view gets 0 and starts at the top.
        baseMatrix.postTranslate((getWidth() - dw * fit) / 2f, Math.max(0f, (getHeight() - dh * fit) / 2f));
        applyMatrix();
    }

    private void applyMatrix() {
        // The base is copied so it stays unchanged. postConcat then applies the zoom after the
        // base, in view coordinates.
        Matrix matrix = new Matrix(baseMatrix);
        matrix.postConcat(zoomMatrix);
        setImageMatrix(matrix);
    }
}
