package com.ss.android.application.article.largeimage;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Makes the animations of a picture opening full screen: from where it was on the page to its
 * full-screen place, and the background's fade; the listener hears when the move ends.
 */
public class SwipeHelper {
    /** Told when the opening move has ended. */
    public interface PageSelectListener {
        void onTransitionEnd();
    }

    private final long startOffset;
    private final long duration;
    private final PageSelectListener listener;

    public SwipeHelper(long startOffset, long duration, PageSelectListener listener) {
        this.startOffset = startOffset;
        this.duration = duration;
        this.listener = listener;
    }

    /** Scales from fromScale to toScale (from the top left) while moving from (fromX, fromY) to (toX, toY). */
    public AnimationSet createTransitionSet(float fromScale, float toScale, float fromX, float toX, float fromY, float toY) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new ScaleAnimation(fromScale, toScale, fromScale, toScale));
        set.addAnimation(new TranslateAnimation(fromX, toX, fromY, toY));
        set.setInterpolator(new DecelerateInterpolator());
        set.setStartOffset(startOffset);
        set.setDuration(duration);
        set.setFillAfter(true);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (listener != null) {
                    listener.onTransitionEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return set;
    }

    public Animation createFadeAnimation(float from, float to) {
        Animation fade = new AlphaAnimation(from, to);
        fade.setStartOffset(startOffset);
        fade.setDuration(duration);
        fade.setFillAfter(true);
        return fade;
    }
}
