/*
 * Image view that swaps between a normal and a selected image, either at once or with a two-stage
 * animation. applyState loads the start and end image for the target state. The fade-out set shows
 * the start image while fading and shrinking. Its end callback swaps in the end image and runs the
 * fade-in set, which grows back with overshoot and clears inAnimation. Resource ids above zero win
 * over the drawables.
 */
package com.ss.android.uilib.base

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.Animation.AnimationListener
import android.view.animation.AnimationSet
import android.view.animation.OvershootInterpolator
import android.view.animation.ScaleAnimation
import androidx.appcompat.widget.AppCompatImageView

/**
 * Support animating between two different drawables, with fade and scale effects.
 *
 * Call [setResources] with normal and selected resources, then call [setSelectedAnimated]
 * to animate to/from selected state.
 */
class SimpleAnimationImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle) {

    companion object {
        /**
         * Fade-out and shrink take half of this (100 ms); fade-in and grow take the full 200 ms.
         */
        private const val ANIM_DURATION = 200
        private const val OVERSHOOT_TENSION = 2f
    }

    // These 2 resources and 2 drawables represent the normal state and selected state.
    private var normalRes = 0
    private var selectedRes = 0
    private var normalDrawable: Drawable? = null
    private var selectedDrawable: Drawable? = null
    /**
     * Filled by applyState and read by the animation listeners. A resource id of 0 means the
     * drawable is used instead.
     */
    var startRes = 0
    var endRes = 0
    var startDrawable: Drawable? = null
    var endDrawable: Drawable? = null
    /**
     * True from the start of fadeOutSet until fadeInSet ends. It is cleared early when a state
     * change interrupts the animation.
     */
    var inAnimation = false

    private val fadeOut = AlphaAnimation(1f, 0f)
    private val fadeIn = AlphaAnimation(0f, 1f)
    private val shrink = ScaleAnimation(
        1f, .6f, 1f, .6f,
        Animation.RELATIVE_TO_SELF, .5f,
        Animation.RELATIVE_TO_SELF, .5f
    )
    private val grow = ScaleAnimation(
        .6f, 1f, .6f, 1f,
        Animation.RELATIVE_TO_SELF, .5f,
        Animation.RELATIVE_TO_SELF, .5f
    )
    /**
     * Shared by shrink and grow. The tension of 2 makes each scale pass its target briefly before
     * settling.
     */
    private val overshoot = OvershootInterpolator(OVERSHOOT_TENSION)
    /**
     * AnimationSet(false) lets each child keep its own interpolator, so only the two scales
     * overshoot.
     */
    private val fadeOutSet = AnimationSet(false)
    private val fadeInSet = AnimationSet(false)

    init {
        fadeOut.duration = (ANIM_DURATION / 2).toLong()
        shrink.duration = (ANIM_DURATION / 2).toLong()
        shrink.interpolator = overshoot
        fadeIn.duration = ANIM_DURATION.toLong()
        grow.duration = ANIM_DURATION.toLong()
        grow.interpolator = overshoot
        fadeOutSet.addAnimation(fadeOut)
        fadeOutSet.addAnimation(shrink)
        fadeOutSet.setAnimationListener(object : AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                if (startRes > 0) {
                    setImageResource(startRes)
                } else {
                    setImageDrawable(startDrawable)
                }
            }

            override fun onAnimationEnd(animation: Animation) {
                // Skips the swap and the fade-in when an interrupting call has already cleared
                // inAnimation.
                if (inAnimation) {
                    if (endRes > 0) {
                        setImageResource(endRes)
                    } else {
                        setImageDrawable(endDrawable)
                    }
                    startAnimation(fadeInSet)
                }
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        fadeInSet.addAnimation(fadeIn)
        fadeInSet.addAnimation(grow)
        fadeInSet.setAnimationListener(object : AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                inAnimation = false
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
    }

    fun setResources(normal: Int, selected: Int) {
        normalRes = normal
        // A selected id of 0 or less falls back to the normal image. For example, setResources(a,
        // 0) shows a in both states.
        selectedRes = if (selected > 0) selected else normal
        applyState(isSelected)
        if (isSelected) {
            setImageResource(selectedRes)
        } else {
            setImageResource(normal)
        }
    }

    private fun applyState(selected: Boolean) {
        if (selected) {
            startRes = normalRes
            startDrawable = normalDrawable
            endRes = selectedRes
            endDrawable = selectedDrawable
        } else {
            startRes = selectedRes
            startDrawable = selectedDrawable
            endRes = normalRes
            endDrawable = normalDrawable
        }
    }

    override fun setSelected(selected: Boolean) {
        // Only a real change of state reaches super, applyState and the image swap. The end image
        // is shown at once, with no animation.
        if (isSelected == selected) {
            return
        }
        super.setSelected(selected)
        applyState(selected)
        if (endRes > 0) {
            setImageResource(endRes)
        } else {
            setImageDrawable(endDrawable)
        }
    }

    /**
     * Set selected state, with optional fade-in and scale effect.
     * It is safe to call this method on the same target multiple times.
     */
    fun setSelectedAnimated(selected: Boolean, animated: Boolean) {
        if (isSelected == selected) {
            return
        }
        if (animated) {
            // Calls super.setSelected rather than this class's override, so the state changes
            // without the instant image swap.
            super.setSelected(selected)
            applyState(selected)

            // If the button is not shown, don't animate, just change the drawable
            if (!isShown) {
                if (endRes > 0) {
                    setImageResource(endRes)
                } else {
                    setImageDrawable(endDrawable)
                }
                return
            }

            // applyState has already pointed end at the new target, so an interrupt jumps straight
            // to the new state's image.
            if (inAnimation) {
                // The button is switching to another state during animation.
                // Stop animating and set the new drawable right away.
                inAnimation = false
                // inAnimation is cleared first, so any end callback from the cancelled set skips
                // the swap and the fade-in.
                clearAnimation()
                if (endRes > 0) {
                    setImageResource(endRes)
                } else {
                    setImageDrawable(endDrawable)
                }
            } else {
                inAnimation = true
                startAnimation(fadeOutSet)
            }
        } else {
            setSelected(selected)
        }
    }
}
