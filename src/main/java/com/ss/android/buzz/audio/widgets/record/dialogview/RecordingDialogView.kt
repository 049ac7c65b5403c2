/*
 * Animates a microphone drawable's level so it appears to react to voice while a recording dialog
 * is showing. show() fades the view in and starts a loop that alternates between two parts: a
 * handler message, 100 ms after scheduling, animates the drawable level from its current value to
 * a random one, and the end of that animation schedules the next message. hide() breaks the loop
 * by stopping the running step and the queued one, then makes the view transparent.
 */
package com.ss.android.buzz.audio.widgets.record.dialogview

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.ss.android.article.master.R
import com.ss.android.uilib.interpolator.BounceInterpolator

class RecordingDialogView(context: Context, attributeSet: AttributeSet? = null,
                          defStyleAttr: Int = 0) : RelativeLayout(context, attributeSet, defStyleAttr) {

    private var microphoneView: ImageView? = null
    /**
     * One animator is reused for every level step, and each handler message sets its values and
     * listeners again before starting it.
     */
    private val levelAnimator = ValueAnimator()
    private val levelHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // Starts each step from the drawable's current level, or 0 without a drawable, so
            // consecutive steps join without a jump.
            levelAnimator.setIntValues(microphoneView?.drawable?.level ?: 0, randomLevel())
            levelAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Chains the next step once this 100 ms step finishes.
                    scheduleNextLevel()
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
            levelAnimator.interpolator = BounceInterpolator(3)
            levelAnimator.addUpdateListener { animation -> setLevel(animation.animatedValue as Int) }
            levelAnimator.duration = 100L
            levelAnimator.start()
        }
    }
    private val fadeInAnimator = ValueAnimator.ofFloat(0f, 1f)
    private val fadeOutAnimator = ValueAnimator.ofFloat(1f, 0f)

    init {
        initViews(context)
    }

    private fun randomLevel(): Int {
        // Drawable levels span 0 to 10000, and this picks one in [2500, 8000); for example,
        // Math.random() returning 0.5 gives 2500 + 2750 = 5250.
        return (2500 + Math.random() * 5500).toInt();
    }

    private fun initViews(context: Context) {
        View.inflate(context, R.layout.recording_dialog_layout, this)
        microphoneView = findViewById(R.id.microphoneImage)

        microphoneView?.setImageDrawable(context.resources.getDrawable(R.drawable.microphone))
    }

    private fun setLevel(level: Int) {
        // Ignored when the view or its drawable is absent, so update callbacks never throw.
        microphoneView?.let {
            if (it.drawable != null) {
                it.drawable.level = level
            }
        }
    }

    fun show() {
        // Fades alpha from 0 to 1 over 100 ms, and the level loop starts at the same time.
        fadeInAnimator.addUpdateListener { animation -> alpha = animation.animatedValue as Float }
        fadeInAnimator.duration = 100L
        fadeInAnimator.start()

        scheduleNextLevel()
    }

    fun hide() {
        // Cancelling the running step and then clearing pending messages stops the next step from being queued.
        levelAnimator.cancel()
        levelHandler.removeCallbacksAndMessages(null)
        alpha = 0f
    }

    private fun scheduleNextLevel() {
        // Clearing first keeps at most one step queued, even if show is called again while a
        // message is pending.
        levelHandler.removeCallbacksAndMessages(null)
        levelHandler.sendEmptyMessageDelayed(0, 100)
    }

    constructor(context: Context) : this(context, null, 0)

}
