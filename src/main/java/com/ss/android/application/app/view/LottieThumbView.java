/*
 * Thumb animation view built on BaseAnimationView. Its content is a 200 dp square
 * LottieAnimationView loaded from assets. It can attach to an activity's decor view, declines
 * showAt when APK sharing is disabled, and plays each time from the first frame, forwarding the
 * end event to the caller once.
 */
package com.ss.android.application.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.ss.android.application.app.core.AppData;
import com.ss.android.uilib.base.BaseAnimationView;

public class LottieThumbView extends BaseAnimationView {
    /**
     * Starts the thumb animation on the given view
     */
    @Override
    protected void onStartAnimation(View decorView, Animator.AnimatorListener listener) {
        // The cast relies on createContentView returning the LottieAnimationView built by
        // createAnimationView.
        playAnimation((LottieAnimationView) decorView, listener);
    }

    @Override
    protected View createContentView(Context context) {
        return createAnimationView(context);
    }

    public LottieThumbView(Context context) {
        super(context);

        // Converts 200 dp to pixels for both sides; for example, a display density of 3 gives 600
        // × 600 px.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, context.getResources()
                .getDisplayMetrics());
        setSize(size, size);
    }

    protected LottieAnimationView createAnimationView(Context context) {
        LottieAnimationView animationView = new LottieAnimationView(context);
        // The animation JSON and its images both come from the anim/thumb assets folder; progress
        // 0 shows the first frame before playing.
        animationView.setAnimation("anim/thumb/data.json");
        animationView.setImageAssetsFolder("anim/thumb");
        animationView.setProgress(0.0f);
        return animationView;
    }

    /**
     * A non-Activity context falls back to the current activity. When neither exists nothing is
     * shown, and any error from show is swallowed.
     */
    public void attachToActivity(Context context) {
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = AppData.getInstance().getCurrentActivity();
        }
        if (activity != null) {
            try {
                show(activity.getWindow().getDecorView());
            } catch (Throwable e) {

            }
        }
    }

    @Override
    public void showAt(View targetView, int startX, int startY, int mapExposureAreaPercent) {
        // When APK sharing is disabled, the view is never placed.
        if (!AppData.getInstance().isApkShareEnabled()) {
            return;
        }
        super.showAt(targetView, startX, startY, mapExposureAreaPercent);
    }

    protected void playAnimation(final LottieAnimationView animationView, Animator.AnimatorListener
            listener) {
        // Resetting progress makes every play start from the first frame, even after an earlier
        // run ended.
        animationView.setProgress(0.0f);
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener removes itself at the end, so repeated plays do not stack listeners
                // and the caller's listener fires once per play.
                animationView.removeAnimatorListener(this);
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        });
        animationView.playAnimation();
    }
}
