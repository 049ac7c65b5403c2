/*
 * Slides a feed holder's content view and its delete layout together by the width of the
 * feed_delete_layout_width dimension, in one AnimatorSet with a shared duration. Toward the
 * parent's right, the content goes from 0 to that width while the delete layout comes from minus
 * that width to 0. The other direction reverses both.
 */
package com.ss.android.application.article.feed.context.helper;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;

import com.ss.android.application.article.feed.ArticleFeedHolder;
import com.ss.android.article.master.R;
import com.ss.android.uilib.utils.ViewUtils;

public class FeedDeleteAnimator {

    /**
     * 同时平移内容区域和删除区域; i_toParentRight 为 true 时删除区域在动画结束后可见, 否则隐藏
     */
    public static void animateDeleteLayout(Context context, int duration, final ArticleFeedHolder holder, boolean i_toParentRight) {
        // A pixel offset; for example, with 200 px the content ends at 200 and the delete layout
        // starts at -200 when moving right.
        final int removeWidth = context.getResources().getDimensionPixelOffset(R.dimen.feed_delete_layout_width);
        ValueAnimator i_showDeleteAnimator = i_toParentRight ?
                ObjectAnimator.ofFloat(holder.deleteHolder.contentView, "translationX", 0, removeWidth) :
                ObjectAnimator.ofFloat(holder.deleteHolder.contentView, "translationX", removeWidth, 0);
        ValueAnimator i_showUnLikeDeleteAnimator = i_toParentRight ?
                ObjectAnimator.ofFloat(holder.deleteHolder.deleteLayout, "translationX", -removeWidth, 0) :
                ObjectAnimator.ofFloat(holder.deleteHolder.deleteLayout, "translationX", 0, -removeWidth);

        i_showDeleteAnimator.setDuration(duration);
        i_showUnLikeDeleteAnimator.setDuration(duration);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(i_showDeleteAnimator, i_showUnLikeDeleteAnimator);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Visibility is applied only here, never at start, so the delete layout must
                // already be visible for the reveal to show. A cancelled set still reaches
                // onAnimationEnd and applies the final visibility.
                ViewUtils.setVisibility(holder.deleteHolder.deleteLayout, i_toParentRight ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}

            @Override
            public void onAnimationStart(Animator animator) {}
        });
        set.start();
    }

}
