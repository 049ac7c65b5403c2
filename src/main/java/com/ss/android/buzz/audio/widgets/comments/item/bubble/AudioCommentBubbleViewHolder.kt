/*
 * Binds one audio comment bubble item. It shows or hides the bubble, registers it for impression
 * tracking, and then plays it, stops it or slides it in, depending on the model's focus and played
 * state. Every bind first detaches the channels from the previous bind, then fetches nine channels
 * again from the bubble's liveData and passes each one, with its observer, to one of two
 * panelController objects. When an unplayed model is bound, pendingAutoFocus is set. The next
 * onPreDraw consumes that flag and schedules a check 350 ms later, which hands the bubble's
 * on-screen rect to viewModel.bubbleRect.
 */
package com.ss.android.buzz.audio.widgets.comments.item.bubble

import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.p
import androidx.lifecycle.q
import com.bytedance.article.common.impression.ImpressionContext
import com.bytedance.article.common.impression.ImpressionTracker
import com.bytedance.article.common.impression.ImpressionView
import com.ss.android.article.master.R
import com.ss.android.buzz.audio.helper.ISnapHelper
import com.ss.android.buzz.audio.panel.PanelLiveData
import com.ss.android.buzz.audio.widgets.comments.AudioCommentViewHolder
import com.ss.android.buzz.audio.widgets.comments.model.AudioBubbleImpressionModel
import com.ss.android.buzz.audio.widgets.comments.model.AudioPanelViewModel
import com.ss.android.buzz.audio.widgets.comments.model.event.BubbleEventKeys
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.impression.ImpressionData
import com.ss.android.uilib.utils.ViewUtils

class AudioCommentBubbleViewHolder(itemView: View) :
    AudioCommentViewHolder<AudioBubbleImpressionModel>(itemView), ViewTreeObserver.OnPreDrawListener {

  companion object {
    private val TAG = AudioCommentBubbleViewHolder::class.java.simpleName
    /**
     * Passed to playLiveData's b when the focus slide-in ends or is cancelled; getDefaultPosition
     * exposes the same value outside the class.
     */
    private val DEFAULT_POSITION = -100
    fun getDefaultPosition(): Int {
      return DEFAULT_POSITION
    }
  }

  private var bubbleView: AudioCommentBubbleView? = null
  private lateinit var impressionTracker: ImpressionTracker<ImpressionData>
  /**
   * Set by bindData for unplayed models and cleared only in onPreDraw, and only when bubbleView is
   * non-null; a played model never resets it, so an unconsumed true from an earlier bind survives.
   */
  private var pendingAutoFocus: Boolean = false
  private lateinit var impressionContext: ImpressionContext
  private lateinit var viewModel: AudioPanelViewModel
  private lateinit var panelController: PanelLiveData
  /**
   * These channel fields keep the exact instances registered by the last observeLiveEvents, so
   * removeLiveEvents can pass the same ones back before the next bind replaces them.
   */
  private var focusLiveData: LiveData<Any>? = null
  private var commentLiveData: LiveData<Any>? = null
  private var playLiveData: p<Any>? = null
  private var stopLiveData: LiveData<Any>? = null
  private var clickLiveData: LiveData<Any>? = null
  private var dataLiveData: LiveData<Any>? = null
  private var payloadLiveData: LiveData<Any>? = null
  private var updateLiveData: LiveData<Any>? = null
  private var removeLiveData: LiveData<Any>? = null
  private lateinit var eventLogger: EventParamHelper
  private lateinit var snapHelper: ISnapHelper

  /**
   * Each observer is read only when its channel is non-null; reading one that was never assigned
   * throws UninitializedPropertyAccessException.
   */
  private lateinit var focusObserver: q<Any>
  private lateinit var focusLiveObserver: q<Any>
  private lateinit var playObserver: q<Any>
  private lateinit var stopObserver: q<Any>
  private lateinit var clickObserver: q<Any>
  private lateinit var dataObserver: q<Any>
  private lateinit var payloadObserver: q<Any>
  private lateinit var updateObserver: q<Any>
  private lateinit var removeObserver: q<Any>

  override fun bindData(data: AudioBubbleImpressionModel) {
    // Alpha is recomputed on every bind, so a recycled holder gets the dimming for its new
    // position rather than its old one.
    updateBubbleAlpha()
    observeLiveEvents()
    val bubbleBean = data.bubbleBean
    if (bubbleBean != null) {
      bubbleView?.visibility = View.VISIBLE
      // A played model leaves pendingAutoFocus unchanged rather than setting it to false.
      if (!data.isPlayedState()) {
        pendingAutoFocus = true
      }
      (bubbleView as? ImpressionView)?.let {
        impressionTracker.bindImpression(impressionContext, data, it)
      }
      bubbleView?.bindBubble(bubbleBean)
      // A model in focus state slides in, and the play call and the reset of its focus state wait
      // for the animation to finish. Otherwise the bean's own isFocus decides between play and
      // stop.
      if (data.isFocusState()) {
        startFocusAnimation(data)
      } else {
        updateFocus(data, "bindData")
      }
    } else {
      // A null bean hides the bubble, but bindBaseData below still runs for the item.
      bubbleView?.visibility = View.GONE
    }
    bindBaseData(data)
  }

  override fun bindDataWithPayloads(data: AudioBubbleImpressionModel, payloads: List<Any>) {
    // This block only labels interaction_type. auto_focus takes priority when click labels are
    // also present. With none of auto_focus, click_focus or play, the previous value is kept.
    when {
      payloads.contains("auto_focus") -> {
        eventLogger.putParam("interaction_type", "auto_play")
      }
      payloads.contains("click_focus") || payloads.contains("play") ->
      eventLogger.putParam(
          "interaction_type",
          "click"
      )
    }
    when {
      // stop takes priority over play, so a list holding both only stops the bubble. Any other
      // list, including one with just auto_focus or click_focus, or an empty list, falls through
      // to a full rebind.
      payloads.contains("stop") -> {
        bubbleView?.stop("payload stop_adapterPosition($adapterPosition)")
      }

      payloads.contains("play") -> {
        bubbleView?.play("payload play_adapterPosition($adapterPosition)")
      }

      else -> {
        bindData(data)
      }
    }
  }

  private fun startFocusAnimation(data: AudioBubbleImpressionModel) {
    // The bubble slides from one screen width to the right back to rest over 400 ms; on a 1080 px
    // wide screen, translationX runs from 1080f to 0f.
    val animator = ObjectAnimator()
    animator.duration = 400
    animator.setFloatValues(ViewUtils.getScreenWidth(itemView.context).toFloat(), 0f)
    animator.propertyName = "translationX"
    animator.target = bubbleView
    val action = FocusAnimationEndAction(data)
    // Both listeners wrap the same action, so the end-of-focus work also runs when the animation
    // is cancelled.
    animator.addListener(AnimatorEndListener(action))
    animator.addListener(AnimatorCancelListener(action))
    animator.start()
  }

  /**
   * Clears the model's focus state so that the next bindData takes the updateFocus branch instead
   * of animating again; if playLiveData is null, only the state is cleared.
   */
  private inner class FocusAnimationEndAction(private val data: AudioBubbleImpressionModel) : () -> Unit {
    override fun invoke() {
      playLiveData?.b(DEFAULT_POSITION)
      data.setFocusState(false)
    }
  }

  /**
   * Forwards only onAnimationEnd to the action; its other callbacks do nothing.
   */
  class AnimatorEndListener(private val action: () -> Unit) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animator: Animator) {
    }

    override fun onAnimationCancel(animator: Animator) {
    }

    override fun onAnimationEnd(animator: Animator) {
      action.invoke()
    }

    override fun onAnimationStart(animator: Animator) {
    }
  }

  /**
   * Forwards only onAnimationCancel to the action; its other callbacks do nothing.
   */
  class AnimatorCancelListener(private val action: () -> Unit) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animator: Animator) {
    }

    override fun onAnimationEnd(animator: Animator) {
    }

    override fun onAnimationCancel(animator: Animator) {
      action.invoke()
    }

    override fun onAnimationStart(animator: Animator) {
    }
  }

  /**
   * The tag is prefixed to the reason string, for example bindData_updateFocus_adapterPosition(3).
   * A null bean does nothing.
   */
  private fun updateFocus(data: AudioBubbleImpressionModel, tag: String) {
    val bean = data.bubbleBean
    bean?.let {
      if (it.isFocus()) {
        bubbleView?.play("${tag}_updateFocus_adapterPosition($adapterPosition)")
      } else {
        bubbleView?.stop("${tag}_updateFocus_adapterPosition($adapterPosition)")
      }
    }
  }

  private fun updateBubbleAlpha() {
    // Items above the snap position are half transparent: with a snap position of 5, positions 0
    // to 4 get 0.5 and positions from 5 on get 1. The view is looked up by R.id.audio_bubble
    // rather than through bubbleView.
    if (adapterPosition < snapHelper.getSnapPosition()) {
      itemView.findViewById<AudioCommentBubbleView>(R.id.audio_bubble)?.alpha = 0.5F
    } else {
      itemView.findViewById<AudioCommentBubbleView>(R.id.audio_bubble)?.alpha = 1F
    }
  }

  private fun observeLiveEvents() {
    // This must run before the fields are overwritten below; if it ran after, the channels from
    // the previous bind could no longer be detached.
    removeLiveEvents()
    // Each channel is looked up by its key on bubbleView's liveData. A null bubble, or a channel
    // of another type, leaves the field null and skips its registration below.
    this@AudioCommentBubbleViewHolder.focusLiveData = this@AudioCommentBubbleViewHolder.bubbleView
        ?.liveData
        ?.channel(BubbleEventKeys.focusKey()) as? LiveData<Any>
    this@AudioCommentBubbleViewHolder.commentLiveData = this@AudioCommentBubbleViewHolder.bubbleView
        ?.liveData
        ?.channel(BubbleEventKeys.commentKey()) as? LiveData<Any>
    this@AudioCommentBubbleViewHolder.playLiveData = this@AudioCommentBubbleViewHolder.bubbleView
        ?.liveData
        ?.channel(BubbleEventKeys.playKey()) as? p<Any>
    this@AudioCommentBubbleViewHolder.stopLiveData = this@AudioCommentBubbleViewHolder.bubbleView
        ?.liveData
        ?.channel(BubbleEventKeys.stopKey()) as? LiveData<Any>
    this@AudioCommentBubbleViewHolder.clickLiveData = this@AudioCommentBubbleViewHolder.bubbleView
        ?.liveData
        ?.channel(BubbleEventKeys.clickKey()) as? LiveData<Any>
    this@AudioCommentBubbleViewHolder.dataLiveData = this@AudioCommentBubbleViewHolder.bubbleView
        ?.liveData
        ?.channel(BubbleEventKeys.dataKey()) as? LiveData<Any>
    this@AudioCommentBubbleViewHolder.payloadLiveData =
        this@AudioCommentBubbleViewHolder.bubbleView
            ?.liveData
            ?.channel(BubbleEventKeys.payloadKey()) as? LiveData<Any>
    this@AudioCommentBubbleViewHolder.updateLiveData =
        this@AudioCommentBubbleViewHolder.bubbleView
            ?.liveData
            ?.channel(BubbleEventKeys.updateKey()) as? LiveData<Any>
    this@AudioCommentBubbleViewHolder.removeLiveData =
        this@AudioCommentBubbleViewHolder.bubbleView
            ?.liveData
            ?.channel(BubbleEventKeys.removeKey()) as? LiveData<Any>

    // The first five channels go to recordButtonLiveData and the last four to panelStateLiveData;
    // removeLiveEvents uses the same split.
    this@AudioCommentBubbleViewHolder.focusLiveData?.let {
      this@AudioCommentBubbleViewHolder.panelController.recordButtonLiveData.a(
          it, this@AudioCommentBubbleViewHolder.focusLiveObserver
      )
    }

    // commentLiveData is paired with focusObserver, while focusLiveData above uses
    // focusLiveObserver.
    this@AudioCommentBubbleViewHolder.commentLiveData?.let {
      this@AudioCommentBubbleViewHolder.panelController.recordButtonLiveData.a(
          it, this@AudioCommentBubbleViewHolder.focusObserver
      )
    }
    this@AudioCommentBubbleViewHolder.playLiveData?.let {
      this@AudioCommentBubbleViewHolder.panelController.recordButtonLiveData.a(
          it, this@AudioCommentBubbleViewHolder.playObserver
      )
    }
    this@AudioCommentBubbleViewHolder.stopLiveData?.let {
      this@AudioCommentBubbleViewHolder.panelController.recordButtonLiveData.a(
          it, this@AudioCommentBubbleViewHolder.stopObserver
      )
    }

    this@AudioCommentBubbleViewHolder.clickLiveData?.let {
      this@AudioCommentBubbleViewHolder.panelController.recordButtonLiveData.a(
          it, this@AudioCommentBubbleViewHolder.clickObserver
      )
    }

    this@AudioCommentBubbleViewHolder.dataLiveData?.let {
      this@AudioCommentBubbleViewHolder.panelController.panelStateLiveData.a(
          it, this@AudioCommentBubbleViewHolder.dataObserver
      )
    }

    this@AudioCommentBubbleViewHolder.payloadLiveData?.let {
      this@AudioCommentBubbleViewHolder.panelController.panelStateLiveData.a(
          it, this@AudioCommentBubbleViewHolder.payloadObserver
      )
    }
    this@AudioCommentBubbleViewHolder.updateLiveData?.let {
      this@AudioCommentBubbleViewHolder.panelController.panelStateLiveData.a(
          it, this@AudioCommentBubbleViewHolder.updateObserver
      )
    }
    this@AudioCommentBubbleViewHolder.removeLiveData?.let {
      this@AudioCommentBubbleViewHolder.panelController.panelStateLiveData.a(
          it, this@AudioCommentBubbleViewHolder.removeObserver
      )
    }
  }

  /**
   * Passes each stored channel to the one-argument a on the same object it was registered with;
   * the fields are not nulled here.
   */
  private fun removeLiveEvents() {
    this@AudioCommentBubbleViewHolder.focusLiveData?.let {
      this@AudioCommentBubbleViewHolder.panelController.recordButtonLiveData.a(it)
    }
    this@AudioCommentBubbleViewHolder.commentLiveData?.let {
      this@AudioCommentBubbleViewHolder.panelController.recordButtonLiveData.a(it)
    }

    this@AudioCommentBubbleViewHolder.playLiveData?.let {
      this@AudioCommentBubbleViewHolder.panelController.recordButtonLiveData.a(it)
    }

    this@AudioCommentBubbleViewHolder.stopLiveData?.let {
      this@AudioCommentBubbleViewHolder.panelController.recordButtonLiveData.a(it)
    }

    this@AudioCommentBubbleViewHolder.clickLiveData?.let {
      this@AudioCommentBubbleViewHolder.panelController.recordButtonLiveData.a(it)
    }
    this@AudioCommentBubbleViewHolder.dataLiveData?.let {
      this@AudioCommentBubbleViewHolder.panelController.panelStateLiveData.a(it)
    }
    this@AudioCommentBubbleViewHolder.payloadLiveData?.let {
      this@AudioCommentBubbleViewHolder.panelController.panelStateLiveData.a(it)
    }
    this@AudioCommentBubbleViewHolder.updateLiveData?.let {
      this@AudioCommentBubbleViewHolder.panelController.panelStateLiveData.a(it)
    }
    this@AudioCommentBubbleViewHolder.removeLiveData?.let {
      this@AudioCommentBubbleViewHolder.panelController.panelStateLiveData.a(it)
    }
  }

  override fun onPreDraw(): Boolean {
    bubbleView?.let {
      // Consumes the flag once: it schedules the visibility check, removes this listener from the
      // bubble's tree observer, then clears the flag. It returns true every time, so drawing
      // always proceeds.
      if (pendingAutoFocus) {
        // The check runs 350 ms after the pre-draw, not on the same frame.
        it.postDelayed(BubbleVisibilityChecker(it, this@AudioCommentBubbleViewHolder), 350)
        it.viewTreeObserver.removeOnPreDrawListener(this@AudioCommentBubbleViewHolder)
        pendingAutoFocus = false
      }
    }
    return true
  }

  /**
   * Keeps the holder so that it can reach the holder's private viewModel when it runs.
   */
  private class BubbleVisibilityChecker(
      private val bubble: AudioCommentBubbleView,
      private val bubbleViewHolder: AudioCommentBubbleViewHolder
  ) : Runnable {
    override fun run() {
      val viewRect = Rect()
      bubble.getGlobalVisibleRect(viewRect)
      val visibleRect = Rect()
      bubble.getWindowVisibleDisplayFrame(visibleRect)
      // The rect is reported only if the bubble lies fully inside the window's visible frame; with
      // a frame of (0,0,1080,1920), a bubble at (0,1800,1080,2000) is skipped.
      if (visibleRect.contains(viewRect)) {
        bubbleViewHolder.viewModel.bubbleRect.b(
                viewRect
            )
      }
    }
  }
}
