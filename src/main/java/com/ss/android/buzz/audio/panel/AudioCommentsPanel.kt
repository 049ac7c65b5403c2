/*
 * Hosts a list of audio comment bubbles and a recording widget, both inflated from one layout, and
 * keeps the recorder's mode in step with which bubble has focus. LiveData observers turn panel
 * state, record-button events, the view model's recording state and an empty-state flag into calls
 * to applyRecordState. That method switches the recorder between reply, record and idle modes and
 * tracks the bubble being replied to in currentComment. Playback stops at once when the item
 * leaves view, and 500 ms after an EventBus stop event. On lifecycle destroy, the panel removes
 * its observers and widget listeners.
 */
package com.ss.android.buzz.audio.panel

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import com.ss.android.article.master.R
import com.ss.android.buzz.IBuzzView
import com.ss.android.buzz.audio.widgets.comments.AudioCommentsWidget
import com.ss.android.buzz.audio.widgets.comments.model.AudioBubbleBean
import com.ss.android.buzz.audio.widgets.comments.model.AudioBubbleImpressionModel
import com.ss.android.buzz.audio.widgets.comments.model.AudioPanelViewModel
import com.ss.android.buzz.audio.widgets.record.AudioRecordWidget
import com.ss.android.buzz.audio.widgets.record.event.StopAllAudioEvent
import com.ss.android.buzz.audio.widgets.record.dialogview.AudioShiningRecordGuide
import com.ss.android.buzz.audio.widgets.record.view.RecordButton
import com.ss.android.buzz.feed.lifecycle.ItemStateObserver
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.atomic.AtomicBoolean

class AudioCommentsPanel(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) :
    ConstraintLayout(context, attrs, defStyleAttr),
    LifecycleObserver, IAudioPanel, ItemStateObserver, IBuzzView {

    companion object {
        private var TAG = AudioCommentsPanel::class.java.simpleName
    }

    /**
     * Local LiveData pair that this panel owns; both of its observers are removed in
     * releaseObserver.
     */
    private val liveDataHolder: PanelLiveData = PanelLiveData()
    private var commentItem: IAudioPanel.CommentItem? = null
    /**
     * Bubble that the recorder is replying to. It is set only when reply mode finds an audio
     * bubble at the focused position, and cleared by active mode.
     */
    private var currentComment: AudioBubbleImpressionModel? = null
    private val initialized: AtomicBoolean = AtomicBoolean(false)

    init {
        View.inflate(context, R.layout.audio_panel_layout, this)
        // Lets child views draw beyond this layout's bounds and padding instead of being cut off.
        clipChildren = false
        clipToPadding = false
    }

    /**
     * Runs when the lifecycle owner is destroyed. Steps that read config are skipped if config was
     * never assigned. Clearing the widget listeners drops their references back to this panel.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun releaseObserver() {
        EventBus.getDefault().unregister(this)
        findViewById<AudioCommentsWidget>(R.id.audio_comments_widget).onResetRecordNormalMode = null
        findViewById<AudioRecordWidget>(R.id.audio_record_widget).onRecordListener = null
        findViewById<AudioRecordWidget>(R.id.audio_record_widget).onLoginListener = null
        findViewById<AudioRecordWidget>(R.id.audio_record_widget).uploadListener = null
        liveDataHolder.panelStateLiveData.removeObserver(panelStateObserver)
        liveDataHolder.recordButtonLiveData.removeObserver(recordButtonObserver)
        // Everything below reads config, which is lateinit; reading it before it is assigned would
        // throw UninitializedPropertyAccessException.
        if (!::config.isInitialized) return
        config.audioPanelViewModel.recordState.removeObserver(audioRecordStateObserver)
        // Removal goes through the empty-state LiveData returned for this item's key; it is
        // skipped when commentItem is null.
        commentItem?.let {
            config.audioPanelViewModel.getEmptyStateLiveData(it.getKey())
                .removeObserver(shiningGuideObserver)
        }
        // Detaches the panel from the owner's lifecycle so it receives no further lifecycle
        // events.
        config.lifecycleOwner.lifecycle.removeObserver(this)
    }

    private lateinit var config: AudioPanelConfig

    override fun onItemInvisible() {
        super.onItemInvisible()
        // Stops bubble playback as soon as the feed item leaves view, unlike the EventBus path,
        // which waits 500 ms.
        findViewById<AudioCommentsWidget>(R.id.audio_comments_widget).stopAudioSource()
    }

    /**
     * Reset and clear bubble events put the recorder in active record mode at the event's
     * position; null values and other types change nothing.
     */
    private val recordButtonObserver = object : Observer<AudioPanelViewModel.CommentBubbleConfig> {
        override fun onChanged(it: AudioPanelViewModel.CommentBubbleConfig?) {
            handleRecordButton(it)
        }

        private fun handleRecordButton(it: AudioPanelViewModel.CommentBubbleConfig?) {
            it?.let { config ->
                when (config.type) {
                    AudioPanelViewModel.CommentBubbleConfig.resetType, AudioPanelViewModel.CommentBubbleConfig.clearType -> {
                        applyRecordState(
                            RecordButton.StateConstants.active,
                            config.position
                        )
                    }
                    else ->  {
                        AudioPanelViewModel.CommentBubbleConfig.ignoredType
                    }
                }
            }

        }
    }

    /**
     * The default spacing type puts the recorder in reply mode on the bubble at config.position
     * and then refreshes the list's focus; any other type returns it to active record mode.
     */
    private val panelStateObserver = object : Observer<AudioPanelViewModel.ItemSpacingConfig> {
        override fun onChanged(it: AudioPanelViewModel.ItemSpacingConfig?) {
            handlePanelState(it)
        }

        private fun handlePanelState(it: AudioPanelViewModel.ItemSpacingConfig?) {
            it?.let { config ->
                if (config.type == AudioPanelViewModel.ItemSpacingConfig.defaultType) {
                    applyRecordState(
                        RecordButton.StateConstants.reply,
                        config.position
                    )
                    findViewById<AudioCommentsWidget>(R.id.audio_comments_widget).refreshFocus()
                } else {
                    applyRecordState(
                        RecordButton.StateConstants.active,
                        config.position
                    )
                }
            }
        }
    }

    // In reply mode the recorder targets the bubble at the given position, if it is an audio bubble.
    private fun applyRecordState(state: Int, focusCount: Int) {
        // Example: reply with focusCount 2 reads item 2. If that item is an
        // AudioBubbleImpressionModel with a bubbleBean, the recorder replies to its comment and
        // currentComment is set; otherwise nothing changes. A negative focusCount skips the
        // lookup, and states other than these three are ignored.
        when (state) {
            RecordButton.StateConstants.reply -> {
                val impressionModel: AudioBubbleImpressionModel? =
                    if (focusCount >= 0) {
                        findViewById<AudioCommentsWidget>(R.id.audio_comments_widget).getItem(
                            focusCount
                        ) as? AudioBubbleImpressionModel
                    } else null
                val bubbleBean: AudioBubbleBean? = impressionModel?.bubbleBean
                bubbleBean?.let {
                    findViewById<AudioRecordWidget>(R.id.audio_record_widget).switchToReplyMode(it.audioComment.replyTarget())
                    currentComment = impressionModel
                }
            }
            RecordButton.StateConstants.active -> {
                // Clearing the target before switching keeps currentComment from naming a bubble
                // that the recorder no longer replies to.
                currentComment = null
                findViewById<AudioRecordWidget>(R.id.audio_record_widget).switchToRecordMode()
            }
            RecordButton.StateConstants.idle -> {
                // Idle mode leaves currentComment as it was.
                findViewById<AudioRecordWidget>(R.id.audio_record_widget).switchToIdleMode()
            }
        }
    }

    /**
     * Only START_RECORD triggers a focus refresh of the comment list; null and every other state
     * are ignored.
     */
    private val audioRecordStateObserver =
        object : Observer<AudioPanelViewModel.AudioRecordState> {
            override fun onChanged(it: AudioPanelViewModel.AudioRecordState?) {
                handleAudioRecordState(it)
            }

            private fun handleAudioRecordState(it: AudioPanelViewModel.AudioRecordState?) {
                it?.let { state ->
                    when (state) {
                        AudioPanelViewModel.AudioRecordState.START_RECORD -> {
                            findViewById<AudioCommentsWidget>(R.id.audio_comments_widget).refreshFocus()
                        }
                        else -> {}
                    }
                }
            }
        }

    /**
     * Null values are dropped; true shows the shining record guide, false hides it.
     */
    private val shiningGuideObserver = object : Observer<Boolean> {
        override fun onChanged(it: Boolean?) {
            handleShiningGuide(it)
        }

        private fun handleShiningGuide(it: Boolean?) {
            it?.let {
                setShiningRecordGuideVisibility(it)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStopAllAudioCommentPlay(event: StopAllAudioEvent) {
        // The stop runs 500 ms later on the main thread through this view's handler, not at the
        // moment the event arrives.
        postDelayed({
            findViewById<AudioCommentsWidget>(R.id.audio_comments_widget).stopAudioSource()
        }, 500L)
    }

    /**
     * Showing first forces active record mode with position -1, which clears currentComment.
     * Hiding only sets the guide to GONE and leaves the recorder mode untouched.
     */
    private fun setShiningRecordGuideVisibility(show: Boolean) {
        if (show) {
            applyRecordState(RecordButton.StateConstants.active, -1)
            findViewById<AudioShiningRecordGuide>(R.id.audio_shining_record_guide).visibility =
                View.VISIBLE
            findViewById<AudioRecordWidget>(R.id.audio_record_widget).showShiningGuide()
        } else {
            findViewById<AudioShiningRecordGuide>(R.id.audio_shining_record_guide).visibility =
                View.GONE
        }
    }

}
