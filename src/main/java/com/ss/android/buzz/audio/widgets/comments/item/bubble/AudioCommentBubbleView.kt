/*
 * Shows one voice comment as a bubble that animates between a shrunk and a flat size, and plays
 * the comment's first audio url through an OpusPlayerManager. Call setAudioCommentBubbleConfig
 * before bindData, because bindData reads the config and throws if none is set. bindData binds
 * every child view, picks the comment or default sizes, then collapses or expands the bubble
 * according to the bean's focus flag. play asks for storage permission and starts playback.
 * Playback registers this view as player and progress listener, and the engine callbacks then
 * update the progress views through the handler, post events on liveData and report analytics
 * through eventParamHelper when it is non-null.
 */
package com.ss.android.buzz.audio.widgets.comments.item.bubble

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.ss.voice.FeatureToggle
import com.ss.voice.VoiceThemeProvider
import com.ss.voice.theme.LightVoiceTheme
import com.bytedance.article.common.impression.ImpressionRelativeLayout
import com.bytedance.common.utility.Logger
import com.bytedance.i18n.registry.ComponentRegistry
import com.bytedance.liveeventbus.LiveEventBus
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.article.master.R
import com.ss.android.buzz.AudioVoiceData
import com.ss.android.buzz.activity.ActivityHolder
import com.ss.android.buzz.audio.AudioPlayerFactory
import com.ss.android.buzz.audio.helper.getIconForState
import com.ss.android.buzz.audio.widgets.PermissionGate
import com.ss.android.buzz.audio.widgets.comments.model.AudioBubbleBean
import com.ss.android.buzz.audio.widgets.comments.model.event.BubbleEventKeys
import com.ss.android.buzz.audio.widgets.comments.view.MeView
import com.ss.android.buzz.audio.widgets.comments.view.VoiceCommentView
import com.ss.android.buzz.audio.widgets.comments.view.VoiceDeleteView
import com.ss.android.buzz.audio.widgets.comments.view.VoiceFeedbackView
import com.ss.android.buzz.audio.widgets.comments.view.VoiceHeadView
import com.ss.android.buzz.audio.widgets.comments.view.VoiceLikeView
import com.ss.android.buzz.audio.widgets.comments.view.VoicePlayingStateView
import com.ss.android.buzz.audio.widgets.comments.view.VoiceProgressView
import com.ss.android.buzz.audio.widgets.comments.view.VoiceRedPointView
import com.ss.android.buzz.audio.widgets.comments.view.VoiceSmallHeadView
import com.ss.android.buzz.event.BuzzEvents
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.framework.statistic.report.EventReporter
import com.ss.android.opus.interf.OpusInterfaces
import com.ss.android.opus.manager.OpusPlayerManager
import com.ss.android.uilib.anim.BounceInterpolator
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.uilib.utils.ViewUtils

/**
 * The player and progress listener interfaces let the opus manager call back into this view once
 * startPlayback registers it. When the LifecycleObserver is registered with an owner, its ON_PAUSE
 * event reaches onPause.
 */
class AudioCommentBubbleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ImpressionRelativeLayout(context, attrs, defStyleAttr), LifecycleObserver, FeatureToggle, OpusInterfaces.PlayerListener, OpusInterfaces.ProgressListener {
    private val logTag = "AudioCommentBubbleView"
    /**
     * Starts as the light theme and is replaced only through a change of themeCode.
     */
    private var theme: VoiceThemeProvider = LightVoiceTheme
    /**
     * Shared event bus: child views are bound to it, and this view posts play start, stop, end and
     * invalid-url signals on its channels.
     */
    var liveData = LiveEventBus()
        private set
    /**
     * The four target sizes stay -1 until bindData copies in either the comment set or the default
     * set of dimensions.
     */
    private var shrinkWidth = -1
    private var shrinkHeight = -1
    private var flatWidth = -1
    private var flatHeight = -1
    /**
     * Each step is (flat - shrink) / 8 with integer division. For example, default widths of 209
     * and 107 px give 102 / 8 = 12.
     */
    private val animationSteps = 8
    private var widthStep = -1
    private var heightStep = -1
    /**
     * All dimensions are converted from dp once, at construction. Comment bubbles use the comment
     * pair and all other bubbles use the default pair.
     */
    private val commentShrinkWidth = ViewUtils.dp2px(context, 154).toInt()
    private val commentShrinkHeight = ViewUtils.dp2px(context, 36).toInt()
    private val commentFlatWidth = ViewUtils.dp2px(context, 218).toInt()
    private val commentFlatHeight = ViewUtils.dp2px(context, 40).toInt()
    private val defaultShrinkWidth = ViewUtils.dp2px(context, 107).toInt()
    private val defaultShrinkHeight = ViewUtils.dp2px(context, 36).toInt()
    private val defaultFlatWidth = ViewUtils.dp2px(context, 209).toInt()
    private val defaultFlatHeight = ViewUtils.dp2px(context, 40).toInt()
    /**
     * Left margin of the big head: 6 dp when shrunk and 8 dp when flat. The margin animators move
     * between these two values.
     */
    private val shrinkHeadMargin = ViewUtils.dp2px(context, 6).toInt()
    private val flatHeadMargin = ViewUtils.dp2px(context, 8).toInt()
    private val contentView: ViewGroup
    /**
     * Assigned in init through initPlayerManager, and replaced by a new instance after some play
     * error codes.
     */
    private lateinit var opusPlayerManager: OpusPlayerManager
    private var bubbleData: AudioBubbleBean? = null
    private var voiceData: AudioVoiceData? = null
    private var config: BubbleBindParams? = null
    private var eventParamHelper: EventParamHelper? = null
    /**
     * Message.what for progress updates. onProgress sends it and the handler's first branch
     * consumes it.
     */
    private var progressMessage = 0
    /**
     * Makes play ignore repeated calls and stop ignore calls while idle. startPlayback sets it
     * before the player is asked to play.
     */
    private var playing = false
    /**
     * Last position and clamped percent, written into the duration and percent analytics fields
     * when playback stops or completes.
     */
    private var playedDuration = 0L
    private var playedPercent = 0

    /**
     * The setter reacts only to a real change. It runs updateTheme before applyTheme because
     * applyTheme reads the theme that updateTheme just chose. Assigning the current value again
     * does nothing.
     */
    var themeCode: Int = 0
        set(value) {
            if (field != value) {
                field = value
                updateTheme()
                applyTheme()
            }
        }

    init {
        // Inflating with this view as root attaches the layout to it, so the returned view is the
        // bubble itself.
        val view: View = LayoutInflater.from(context).inflate(R.layout.normal_bubble_view_layout, this)
        contentView = view as ViewGroup
        initPlayerManager()
        // A tap anywhere on the bubble is forwarded to the play button's own click handling.
        setOnClickListener { findViewById<VoicePlayingStateView>(R.id.audio_play).performClick() }
    }

    /**
     * Last two characters of the voice id, used as a prefix in the audio log lines.
     */
    var idStr: String = ""

    /**
     * The animators are fields reused on every run. Each start sets new values and clears old
     * listeners so repeated collapse or expand calls don't stack callbacks.
     */
    private val shrinkWidthAnimator = ValueAnimator()
    private val shrinkHeightAnimator = ValueAnimator()
    private val shrinkMarginAnimator = ValueAnimator()
    private val expandWidthAnimator = ValueAnimator()
    private val expandHeightAnimator = ValueAnimator()
    private val expandMarginAnimator = ValueAnimator()

    /**
     * Applies the collapsed layout. The red dot shows only while the bubble is unplayed, the arrow
     * and small head show only for comment bubbles, and the head margin, like, feedback and delete
     * controls and the small me tag are set for the shrunk size. Without bubbleData the two
     * bean-dependent blocks are skipped.
     */
    val shrinkEndFun: () -> Unit = {
        bubbleData?.let {
            if (!it.isHasPlayed()) {
                findViewById<VoiceRedPointView>(R.id.audio_red_point).visibility = View.VISIBLE
            } else {
                findViewById<VoiceRedPointView>(R.id.audio_red_point).visibility = View.GONE
            }
        }
        findViewById<VoiceCommentView>(R.id.audio_comment).visibility = View.GONE
        bubbleData?.let {
            if (it.isComment()) {
                findViewById<ImageView>(R.id.audio_arrow).visibility = View.VISIBLE
                findViewById<VoiceSmallHeadView>(R.id.audio_small_headview).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.audio_arrow).visibility = View.GONE
                findViewById<VoiceSmallHeadView>(R.id.audio_small_headview).visibility = View.GONE
            }
        }
        (findViewById<VoiceHeadView>(R.id.audio_big_headview).layoutParams as RelativeLayout.LayoutParams).leftMargin = shrinkHeadMargin
        findViewById<VoiceLikeView>(R.id.audio_like).visibility = View.GONE
        findViewById<VoiceFeedbackView>(R.id.audio_feedback).visibility = View.GONE
        findViewById<VoiceDeleteView>(R.id.audio_delete).visibility = View.GONE
        findViewById<MeView>(R.id.audio_meview).setImageResource(R.drawable.ic_tag_me_small)
    }

    /**
     * Applies the flat layout. A comment bubble shows the arrow and small head in place of the
     * comment button, and a self comment shows delete instead of feedback. The red dot is always
     * hidden here and like is always shown.
     */
    val flatEndFun: () -> Unit = {
        bubbleData?.let {
            if (it.isComment()) {
                findViewById<VoiceCommentView>(R.id.audio_comment).visibility = View.GONE
                findViewById<ImageView>(R.id.audio_arrow).visibility = View.VISIBLE
                findViewById<VoiceSmallHeadView>(R.id.audio_small_headview).visibility = View.VISIBLE
            } else {
                findViewById<VoiceCommentView>(R.id.audio_comment).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.audio_arrow).visibility = View.GONE
                findViewById<VoiceSmallHeadView>(R.id.audio_small_headview).visibility = View.GONE
            }
            findViewById<VoiceFeedbackView>(R.id.audio_feedback).visibility = if (it.isSelfComment()) View.GONE else View.VISIBLE
            findViewById<VoiceDeleteView>(R.id.audio_delete).visibility = if (it.isSelfComment()) View.VISIBLE else View.GONE
        }
        (findViewById<VoiceHeadView>(R.id.audio_big_headview).layoutParams as RelativeLayout.LayoutParams).leftMargin = flatHeadMargin
        findViewById<VoiceRedPointView>(R.id.audio_red_point).visibility = View.GONE
        findViewById<VoiceLikeView>(R.id.audio_like).visibility = View.VISIBLE
    }

    private val stopMessage = 1

    // Progress callbacks are forwarded through this handler before the views are updated
    private val handler = Handler(Handler.Callback { message ->
        when (message.what) {
            progressMessage -> {
                val voice = voiceData
                if (voice != null) {
                    // msg.obj holds the boxed Long position set in onProgress. The update is
                    // skipped while no voice is bound.
                    updateProgress(message.obj as Long, voice.getDuration())
                }
            }
            stopMessage -> stop("audioPlayHandler")
        }
        // Returning false also passes the message on to the Handler's own handleMessage.
        false
    })

    /**
     * Stores the config and derives themeCode from its index, or 0 without a config. Through the
     * setter this re-themes the children when the code changes.
     */
    fun setAudioCommentBubbleConfig(config: BubbleBindParams?) {
        this.config = config
        this.themeCode = if (config != null) config.getIndex() else 0
    }

    private fun getAudioCommentBubbleConfig(): BubbleBindParams {
        // bindData calls this twice, so binding before a config is set throws
        // IllegalArgumentException.
        return this.config ?: throw IllegalArgumentException("object AudioCommentBubbleConfig in AudioCommentBubbleView cannot be NULL")
    }

    private fun updateTheme() {
        // getIconForState maps the numeric theme code to the provider whose colours and icons
        // applyTheme installs.
        this.theme = getIconForState(this.themeCode)
    }

    private fun applyTheme() {
        findViewById<VoiceProgressView>(R.id.audio_progress).setColors(theme.progressTrackColor(), theme.progressBarColor(), theme.progressStrokeColor())
        findViewById<VoicePlayingStateView>(R.id.audio_play).setResources(theme.playBgRes(), theme.playIconRes(), theme.pauseIconRes(), theme.loadingIconRes())
        findViewById<VoiceLikeView>(R.id.audio_like).setIconRes(theme.likeIconRes())
        findViewById<VoiceCommentView>(R.id.audio_comment).setIconRes(theme.commentIconRes())
        findViewById<VoiceDeleteView>(R.id.audio_delete).setIconRes(theme.deleteIconRes())
        findViewById<VoiceFeedbackView>(R.id.audio_feedback).setIconRes(theme.feedbackIconRes())
        findViewById<ImageView>(R.id.audio_arrow).setImageResource(theme.arrowIconRes())
    }

    fun initPlayerManager() {
        // Each call replaces the manager reference. Listeners are registered on whichever instance
        // is current when startPlayback runs.
        this.opusPlayerManager = ComponentRegistry.getOrThrow(AudioPlayerFactory::class.java).createPlayerManager()
    }

    fun bindData(bubbledata: AudioBubbleBean) {
        this.visibility = View.VISIBLE
        this.bubbleData = bubbledata
        // Only the first voice is used. A missing or empty list is logged, and an empty
        // AudioVoiceData takes its place, so voiceData is non-null after this.
        var voice: AudioVoiceData? = bubbledata.tryGetAudioCommentData().getVoiceList()?.firstOrNull()
        if (voice == null) {
            Logger.e(logTag, "voiceData can not be null")
            voice = AudioVoiceData()
        }
        this.voiceData = voice
        val currentVoice = this.voiceData
        if (currentVoice != null) {
            // Adds the self_comment, comment_id and comment_duration fields, only when a helper
            // exists.
            val helper = this.eventParamHelper
            if (helper != null) {
                fillEventParams(bubbledata, currentVoice, helper)
            }
        }
        val text = this.voiceData?.getId()
        if (text != null) {
            // Keeps the last two characters of the id, so "12345" gives "45". The label gets the
            // text but is hidden right after.
            idStr = text.subSequence(text.length - 2, text.length).toString()
            findViewById<TextView>(R.id.comment_id).text = idStr
        }
        findViewById<TextView>(R.id.comment_id).visibility = View.GONE
        val liveData = this.liveData
        findViewById<VoiceHeadView>(R.id.audio_big_headview).bind(bubbledata, themeCode)
        findViewById<VoiceSmallHeadView>(R.id.audio_small_headview).bind(bubbledata, themeCode)
        val playVoice = this.voiceData
        if (playVoice != null) {
            // The play control receives this view as its player, along with the bus and the
            // config.
            findViewById<VoicePlayingStateView>(R.id.audio_play).bind(playVoice, liveData, this, getAudioCommentBubbleConfig(), this.eventParamHelper)
        }
        findViewById<VoiceRedPointView>(R.id.audio_red_point).bind(bubbledata)
        findViewById<VoiceLikeView>(R.id.audio_like).bind(bubbledata, this.eventParamHelper)
        // Each action control is bound and then hidden. The collapse or expand step below decides
        // which ones become visible.
        findViewById<VoiceLikeView>(R.id.audio_like).visibility = View.GONE
        findViewById<VoiceCommentView>(R.id.audio_comment).bind(bubbledata, liveData)
        findViewById<VoiceCommentView>(R.id.audio_comment).visibility = View.GONE
        findViewById<VoiceFeedbackView>(R.id.audio_feedback).bind(bubbledata, liveData)
        findViewById<VoiceFeedbackView>(R.id.audio_feedback).visibility = View.GONE
        findViewById<VoiceDeleteView>(R.id.audio_delete).bind(bubbledata, liveData, getAudioCommentBubbleConfig(), this.eventParamHelper)
        findViewById<VoiceDeleteView>(R.id.audio_delete).visibility = View.GONE
        findViewById<MeView>(R.id.audio_meview).bind(bubbledata)
        // Comment bubbles get the comment size pair plus the arrow and small head. Every other
        // bubble gets the default pair with both hidden.
        if (bubbledata.isComment()) {
            this.shrinkWidth = this.commentShrinkWidth
            this.shrinkHeight = this.commentShrinkHeight
            this.flatWidth = this.commentFlatWidth
            this.flatHeight = this.commentFlatHeight
            findViewById<VoiceSmallHeadView>(R.id.audio_small_headview).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.audio_arrow).visibility = View.VISIBLE
        }
        else {
            this.shrinkWidth = this.defaultShrinkWidth
            this.shrinkHeight = this.defaultShrinkHeight
            this.flatWidth = this.defaultFlatWidth
            this.flatHeight = this.defaultFlatHeight
            findViewById<VoiceSmallHeadView>(R.id.audio_small_headview).visibility = View.GONE
            findViewById<ImageView>(R.id.audio_arrow).visibility = View.GONE
        }
        // Focused bubbles expand and the rest collapse. Both compare the current layout width with
        // the targets just chosen, so a bubble already at its size gets the end state without
        // animating.
        if (!bubbledata.isFocus()) {
            collapse()
        }
        else {
            this.expand()
        }
        this.widthStep = (this.flatWidth - this.shrinkWidth) / this.animationSteps
        this.heightStep = (this.flatHeight - this.shrinkHeight) / this.animationSteps
        // Records whether the bubble is a reply or a top-level comment for later analytics.
        this.eventParamHelper?.put("comment_type", if (bubbledata.isComment()) "comment_reply" else "comment")
    }

    private fun fillEventParams(bubble: AudioBubbleBean, voice: AudioVoiceData, helper: EventParamHelper) {
        helper.put("self_comment", if (bubble.isSelfComment()) 1 else 0)
        helper.put("comment_id", bubble.tryGetAudioCommentData().getCommentId())
        helper.put("comment_duration", voice.getDuration())
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onPause(source: LifecycleOwner) {
        // Any playback from this bubble stops when the observed owner pauses.
        this.stop("onPause")
    }

    private fun startShrinkAnimation() {
        // Width and height animate from the current measured size to the shrink targets and write
        // straight into layoutParams.
        shrinkWidthAnimator.setIntValues(width, shrinkWidth)
        shrinkWidthAnimator.removeAllUpdateListeners()
        shrinkWidthAnimator.addUpdateListener { animator ->
            layoutParams.width = animator.animatedValue as Int
        }
        shrinkHeightAnimator.setIntValues(height, shrinkHeight)
        shrinkHeightAnimator.removeAllUpdateListeners()
        shrinkHeightAnimator.addUpdateListener { animator ->
            layoutParams.height = animator.animatedValue as Int
        }
        val animator3 = this.shrinkMarginAnimator
        animator3.setIntValues((findViewById<VoiceHeadView>(R.id.audio_big_headview).layoutParams as RelativeLayout.LayoutParams).leftMargin, this.shrinkHeadMargin)
        shrinkMarginAnimator.removeAllUpdateListeners()
        shrinkMarginAnimator.removeAllListeners()
        // Only this listener calls requestLayout, and it runs on the same frames, so it also
        // applies the width and height written by the other two animators.
        shrinkMarginAnimator.addUpdateListener { animator ->
            (findViewById<VoiceHeadView>(R.id.audio_big_headview).layoutParams as RelativeLayout.LayoutParams).leftMargin = animator.animatedValue as Int
            requestLayout()
        }
        // shrinkEndFun runs at start, end and cancel, so the collapsed controls switch over
        // immediately and are applied again when the size settles.
        shrinkMarginAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                this@AudioCommentBubbleView.shrinkEndFun.invoke()
            }

            override fun onAnimationCancel(animation: Animator?) {
                this@AudioCommentBubbleView.shrinkEndFun.invoke()
            }

            override fun onAnimationStart(animation: Animator?) {
                this@AudioCommentBubbleView.shrinkEndFun.invoke()
            }
        })
        val set = AnimatorSet()
        // The three animators run together in one set, for 400 ms with the bounce interpolator.
        set.play(shrinkWidthAnimator).with(shrinkHeightAnimator).with(shrinkMarginAnimator)
        set.interpolator = BounceInterpolator(19)
        set.duration = 400L
        set.start()
    }

    private fun startExpandAnimation() {
        // Grows from the current measured size to the flat targets and moves the head margin to
        // its flat value.
        expandWidthAnimator.setIntValues(width, flatWidth)
        expandWidthAnimator.removeAllUpdateListeners()
        expandWidthAnimator.addUpdateListener { animator ->
            layoutParams.width = animator.animatedValue as Int
        }
        expandHeightAnimator.setIntValues(height, flatHeight)
        expandHeightAnimator.removeAllUpdateListeners()
        expandHeightAnimator.addUpdateListener { animator ->
            layoutParams.height = animator.animatedValue as Int
        }
        val expandMarginAnimator = this.expandMarginAnimator
        expandMarginAnimator.setIntValues((findViewById<VoiceHeadView>(R.id.audio_big_headview).layoutParams as RelativeLayout.LayoutParams).leftMargin, flatHeadMargin)
        expandMarginAnimator.removeAllUpdateListeners()
        expandMarginAnimator.addUpdateListener { animator ->
            (findViewById<VoiceHeadView>(R.id.audio_big_headview).layoutParams as RelativeLayout.LayoutParams).leftMargin = animator.animatedValue as Int
            requestLayout()
        }
        val animatorSet = AnimatorSet()
        // A new AnimatorSet is built on every call, so its listener never accumulates. The large
        // me tag appears at start, and flatEndFun shows the flat controls only once the growth
        // ends or is cancelled.
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                this@AudioCommentBubbleView.flatEndFun.invoke()
            }

            override fun onAnimationCancel(animation: Animator) {
                this@AudioCommentBubbleView.flatEndFun.invoke()
            }

            override fun onAnimationStart(animation: Animator) {
                findViewById<MeView>(R.id.audio_meview).setImageResource(R.drawable.ic_tag_me)
            }
        })
        animatorSet.play(this.expandWidthAnimator).with(this.expandHeightAnimator).with(this.expandMarginAnimator)
        animatorSet.duration = 400L
        animatorSet.interpolator = BounceInterpolator(19)
        animatorSet.start()
    }

    /**
     * Animates only when the layout width is above the shrink target. For example, 209 dp against
     * 107 dp animates, and anything at or below the target just applies the collapsed layout.
     */
    fun collapse() {
        if (this.layoutParams.width > this.shrinkWidth) {
            this.startShrinkAnimation()
        }
        else {
            this.shrinkEndFun.invoke()
        }
    }

    /**
     * Below the flat width, the collapsed layout is applied first so the flat-only controls stay
     * hidden while the bubble grows. At or above the flat width, the flat layout is applied
     * directly.
     */
    fun expand() {
        if (this.layoutParams.width < this.flatWidth) {
            this.shrinkEndFun.invoke()
            this.startExpandAnimation()
        }
        else {
            this.flatEndFun.invoke()
        }
    }

    /**
     * Each check reads the state again after the previous call. If a stop leaves the manager in
     * state 3, the last check then resets it.
     */
    private fun stopOtherPlayers(invokeFrom: String) {
        if (this.opusPlayerManager.getPlayState() == 4) {
            this.opusPlayerManager.stop()
        }
        if (this.opusPlayerManager.getPlayState() == 2) {
            this.opusPlayerManager.stop()
        }
        if (this.opusPlayerManager.getPlayState() == 3) {
            this.opusPlayerManager.reset()
        }
    }

    /**
     * Calls are ignored while playing, and nothing happens without a current activity. Both
     * permission outcomes start playback and differ only in the hasPermission flag.
     */
    fun play(invokeFrom: String) {
        if (this.playing) {
            return
        }
        val activity = ActivityHolder.provider?.getActivity()
        if (activity != null) {
            PermissionGate.requestStoragePermission(activity, { this.startPlayback(invokeFrom, true) }, { this.startPlayback(invokeFrom, false) })
        }
    }

    fun startPlayback(invokeFrom: String, hasPermission: Boolean) {
        // playing must be true before resetPlayback. On the empty-url path, stop returns early
        // unless playing is set, so without this the controls would not be reset to idle.
        this.playing = true
        val obj = this.bubbleData
        if (obj != null) {
            // Marks the bean as played and rebinds the red dot so it reflects the change.
            obj.setHasPlayed(true)
            findViewById<VoiceRedPointView>(R.id.audio_red_point).bind(obj)
        }
        // The shared manager is stopped or reset before this bubble registers its listeners and
        // plays.
        stopOtherPlayers(invokeFrom)
        this.opusPlayerManager.addPlayerListener(this)
        this.opusPlayerManager.addProgressListener(this)
        sendClickEvent(invokeFrom)
        resetPlayback(invokeFrom, hasPermission)
        // A bubble without a url was stopped above and stays idle.
        if (!this.playing) return
        findViewById<VoicePlayingStateView>(R.id.audio_play).showPlaying()
    }

    private fun resetPlayback(invokeFrom: String, hasPermission: Boolean) {
        // Drops progress messages still queued from a previous run so stale positions don't
        // repaint the new one.
        this.handler.removeCallbacksAndMessages(null)
        startPlayingUrl(hasPermission)
    }

    /**
     * Acts only while playing. It records a stopped result with the last position and percent,
     * halts the player and returns the controls to idle. The listeners stay registered, and only
     * resetPlayerState removes them.
     */
    fun stop(invokeFrom: String) {
        if (!this.playing) {
            return
        }
        this.playing = false
        this.eventParamHelper?.put("caused_by", "stopped")
        this.eventParamHelper?.put("fail_reason", "")
        this.eventParamHelper?.put("fail_message", "")
        this.eventParamHelper?.put("duration", playedDuration)
        this.eventParamHelper?.put("percent", playedPercent)
        stopPlayer(invokeFrom)
        findViewById<VoiceProgressView>(R.id.audio_progress).setProgress(0)
        findViewById<VoicePlayingStateView>(R.id.audio_play).showIdle()
    }

    private fun stopPlayer(invokeFrom: String) {
        // Pending progress messages are cleared before the player stops, so no late update redraws
        // the progress that stop resets to 0.
        this.handler.removeCallbacksAndMessages(null)
        this.opusPlayerManager.stop()
    }

    fun updateProgress(playPosition: Long, duration: Long) {
        // 1500 ms of 6000 ms gives 25. A missing (zero) duration gives 0.
        val percent = if (duration > 0) (playPosition.toFloat() / duration * 100).toInt() else 0
        // Every tick shows the playing state, which replaces a loading indicator still on screen.
        findViewById<VoicePlayingStateView>(R.id.audio_play).showPlaying()
        findViewById<VoiceProgressView>(R.id.audio_progress).updateProgress(percent)
        this.playedDuration = playPosition
        // Only the stored value is clamped. For example, 6300 of 6000 ms sends 105 to the progress
        // view but records 100.
        this.playedPercent = if (percent <= 100) percent else 100
    }

    override fun isPlaying(): Boolean {
        return this.playing
    }

    private fun startPlayingUrl(hasPermission: Boolean) {
        // Records whether external storage can be used, then clears progress and the played
        // counters for the new run.
        this.eventParamHelper?.put("is_use_external_storage", if (hasPermission) 1 else 0)
        findViewById<VoiceProgressView>(R.id.audio_progress).setProgress(0)
        this.playedDuration = 0L
        this.playedPercent = 0
        val obj = this.voiceData
        if (obj != null) {
            // A null or empty url list gives an empty url, which takes the invalid-url branch.
            val url = obj.getUrlList()?.firstOrNull() ?: ""
            val id = obj.getId()
            if (url.isNotEmpty()) {
                val helper = this.eventParamHelper
                if (helper != null) {
                    // The play-request analytics are sent only when a helper exists, and before
                    // the manager is asked to play.
                    EventReporter.report(context, BuzzEvents.AudioPlayRequest(helper))
                }
                this.opusPlayerManager.play(url, id, hasPermission)
            }
            else {
                // Posts invalidUrl, then returns the bubble to idle through stop, then posts
                // playEnd, in that order.
                this.liveData.channel(BubbleEventKeys.invalidUrl())?.post(0)
                stop("url.isEmpty")
                this.liveData.channel(BubbleEventKeys.playEnd())?.post(0)
            }
        }
    }

    /**
     * Wraps the position in a Message so the handler applies it to the views on the handler's
     * thread.
     */
    override fun onProgress(currentPos: Long) {
        val msg = Message()
        msg.what = this.progressMessage
        msg.obj = currentPos
        this.handler.sendMessage(msg)
    }

    /**
     * Returns the controls to idle and clears queued progress. It drops playing without going
     * through stop, so no stopped analytics are recorded. It also unregisters both listeners so
     * this bubble gets no further engine callbacks.
     */
    fun resetPlayerState() {
        findViewById<VoiceProgressView>(R.id.audio_progress).setProgress(0)
        findViewById<VoicePlayingStateView>(R.id.audio_play).showIdle()
        this.handler.removeCallbacksAndMessages(null)
        this.playing = false
        this.opusPlayerManager.removePlayerListener(this)
        this.opusPlayerManager.removeProgressListener(this)
    }

    /**
     * State 1 posts playStop, resets this bubble and reports an engine stop. State 2 posts
     * playStart and reports the play start. State 4 posts playEnd and reports completion with the
     * full duration and 100 percent.
     */
    override fun onPlayStateChanged(newState: Int) {
        if (newState == 1) {
            this.liveData.channel(BubbleEventKeys.playStop())?.post(0)
            this.resetPlayerState()
            sendOverEvent("ENGINE_STOP")
            val helper = this.eventParamHelper
            if (helper != null) {
                helper.put("stop_by", "engine stop")
                EventReporter.report(context, BuzzEvents.AudioPlayStop(helper))
            }
        }
        else if (newState == 2) {
            this.liveData.channel(BubbleEventKeys.playStart())?.post(0)
            sendPlayEvent("ENGINE_PLAY")
            val helper = this.eventParamHelper
            if (helper != null) {
                EventReporter.report(context, BuzzEvents.AudioPlayStart(helper))
            }
        }
        else if (newState == 4) {
            this.liveData.channel(BubbleEventKeys.playEnd())?.post(0)
            findViewById<VoiceProgressView>(R.id.audio_progress).setProgress(0)
            // For a complete play, the recorded position is the voice's full duration, or 0
            // without voice data.
            this.playedDuration = this.voiceData?.getDuration() ?: 0L
            this.playedPercent = 100
            this.eventParamHelper?.put("caused_by", "end")
            this.eventParamHelper?.put("fail_reason", "")
            this.eventParamHelper?.put("fail_message", "")
            this.eventParamHelper?.put("duration", playedDuration)
            this.eventParamHelper?.put("percent", playedPercent)
            val helper = this.eventParamHelper
            if (helper != null) {
                EventReporter.report(context, BuzzEvents.AudioPlayComplete(helper))
            }
        }
    }

    /**
     * Reports the over event when a helper exists and logs the id prefix with the reason it was
     * called.
     */
    private fun sendOverEvent(invokeFrom: String) {
        val helper = this.eventParamHelper
        if (helper != null) {
            EventReporter.report(context, BuzzEvents.AudioOver(helper))
        }
        Logger.e("sendAudioEvent", idStr + "-0-Over-" + invokeFrom)
    }

    /**
     * Reports the play event and logs it in the same format as the over event.
     */
    private fun sendPlayEvent(invokeFrom: String) {
        val helper = this.eventParamHelper
        if (helper != null) {
            EventReporter.report(context, BuzzEvents.AudioPlay(helper))
        }
        Logger.e("sendAudioEvent", idStr + "-0-Play-" + invokeFrom)
    }

    private fun sendErrorEvent() {
        val helper = this.eventParamHelper
        if (helper != null) {
            EventReporter.report(context, BuzzEvents.AudioError(helper))
        }
    }

    private fun sendDownloadStartEvent() {
        val helper = this.eventParamHelper
        if (helper != null) {
            EventReporter.report(context, BuzzEvents.AudioDownloadStart(helper))
        }
    }

    private fun sendDownloadResultEvent() {
        val helper = this.eventParamHelper
        if (helper != null) {
            EventReporter.report(context, BuzzEvents.AudioDownloadResult(helper))
        }
    }

    /**
     * The invokeFrom value is put into the helper before the click is reported, so the click event
     * carries it.
     */
    private fun sendClickEvent(invokeFrom: String) {
        val helper = this.eventParamHelper
        if (helper != null) {
            helper.put("invokeFrom", invokeFrom)
            EventReporter.report(context, BuzzEvents.AudioClick(helper))
        }
        Logger.e("sendAudioEvent", idStr + "-0-Click-" + invokeFrom)
    }

    /**
     * Both listeners are removed first so the failing manager sends no more callbacks while this
     * bubble recovers. The failure code and message are then recorded with the played position and
     * percent.
     */
    override fun onPlayError(code: Int, msg: String) {
        this.opusPlayerManager.removePlayerListener(this)
        this.opusPlayerManager.removeProgressListener(this)
        this.eventParamHelper?.put("caused_by", "failed")
        this.eventParamHelper?.put("fail_reason", code)
        this.eventParamHelper?.put("fail_message", msg)
        this.eventParamHelper?.put("duration", playedDuration)
        this.eventParamHelper?.put("percent", playedPercent)
        // For -302, the manager is initialized again and then a new one is requested. For -301,
        // -107 and -110, only a new manager is requested. -111 posts nothing. Every other code
        // posts playEnd with the code.
        when (code) {
            -302 -> {
                // the player has to be set up again before a new manager is requested
                OpusPlayerManager.initialize(BaseApplication.getInst(), true)
                initPlayerManager()
                this.liveData.channel(BubbleEventKeys.playEnd())?.post(code)
            }
            -301, -107, -110 -> {
                initPlayerManager()
                this.liveData.channel(BubbleEventKeys.playEnd())?.post(code)
            }
            -111 -> {
                // not forwarded to the listeners
            }
            else -> this.liveData.channel(BubbleEventKeys.playEnd())?.post(code)
        }
        // Whatever the code, the bubble is returned to idle and the over, error and stop events
        // are reported.
        this.resetPlayerState()
        sendOverEvent("onPlayError")
        sendErrorEvent()
        val helper = this.eventParamHelper
        if (helper != null) {
            helper.put("stop_by", "play error")
            EventReporter.report(context, BuzzEvents.AudioPlayStop(helper))
        }
    }

    override fun onDownloadStart() {
        // Shows loading until the download succeeds or fails, or until a progress tick shows the
        // playing state.
        findViewById<VoicePlayingStateView>(R.id.audio_play).showLoading()
        this.sendDownloadStartEvent()
    }

    /**
     * Records the download failure for analytics and hides the loading indicator.
     */
    override fun onDownloadFailed(url: String, code: Int, msg: String) {
        findViewById<VoicePlayingStateView>(R.id.audio_play).hideLoading()
        this.eventParamHelper?.put("duration", 0)
        this.eventParamHelper?.put("percent", 0)
        this.eventParamHelper?.put("fail_reason", code)
        this.eventParamHelper?.put("fail_message", msg)
        this.eventParamHelper?.put("caused_by", "failed")
        this.eventParamHelper?.put("download_result", "failed")
        // -202 shows and posts nothing. -201 posts playEnd with the code instead of a toast. 1052
        // shows the storage-full text. Any other code shows the generic download-failed toast.
        if (code != -202) {
            if (code != -201) {
                if (code != 1052) {
                    ToastUtils.show(R.string.buzz_download_failed, 0)
                }
                else {
                    ToastUtils.show(this.context.resources.getString(R.string.storage_full_noticess), 0)
                }
            }
            else {
                this.liveData.channel(BubbleEventKeys.playEnd())?.post(code)
            }
        }
        // After any download failure the bubble goes idle, unregisters its listeners, and reports
        // over, download-result, error and stop events.
        this.resetPlayerState()
        sendOverEvent("onDownloadFail")
        sendDownloadResultEvent()
        sendErrorEvent()
        val helper = this.eventParamHelper
        if (helper != null) {
            helper.put("stop_by", "download failed")
            EventReporter.report(context, BuzzEvents.AudioPlayStop(helper))
        }
    }

    override fun onDownloadSuccess(url: String) {
        // Hides loading and records a successful download with zero duration and percent. The
        // playing flag and the listeners are unchanged.
        findViewById<VoicePlayingStateView>(R.id.audio_play).hideLoading()
        this.eventParamHelper?.put("duration", 0)
        this.eventParamHelper?.put("percent", 0)
        this.eventParamHelper?.put("fail_reason", "")
        this.eventParamHelper?.put("fail_message", "")
        this.eventParamHelper?.put("download_result", "success")
        this.sendDownloadResultEvent()
    }

    /**
     * Play positions reach the views through onProgress, so this callback does nothing.
     */
    override fun onPlayProgress(playPosition: Long, duration: Long) {
    }
}
