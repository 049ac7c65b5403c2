/*
 * Plays a notification's first audio clip through the shared OpusPlayerManager and mirrors
 * playback in a play/pause icon and a progress view. A click toggles between startPlayback and
 * pausePlayback. startPlayback first pauses or stops whatever the player is doing, registers this
 * view as player and progress listener, then plays the URL. Progress callbacks are posted to a
 * Handler, and errors or some state codes remove the listeners and reset the UI. The playing flag
 * is this bubble's only record of whether it is playing.
 */
package com.ss.android.notification.ui.holder.audioview

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.ss.android.article.master.R
import com.ss.android.framework.AppInit
import com.ss.android.notification.model.NotificationBean
import com.ss.android.opus.interf.OpusInterfaces
import com.ss.android.opus.manager.OpusPlayerManager
import com.ss.android.uilib.utils.ViewUtils

class NotificationAudioBubbleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr), LifecycleObserver, OpusInterfaces.PlayerListener, OpusInterfaces.ProgressListener {
    private val tag = "AudioCommentBubbleView"
    private lateinit var notifyData: NotificationBean
    private val MIN_WIDTH = ViewUtils.dpToPx(80).toInt()
    private val audioManager = OpusPlayerManager
    private val bubbleView: ViewGroup
    private val progressView: NotifyVoiceProgressView
    private val playingStateView: NotifyVoicePlayingStateView
    private val progressWhat = 0
    private val completeWhat = 1
    private var playing = false

    private fun getAudioUrl(): String? {
        return notifyData.content?.audioList?.firstOrNull()?.urls?.firstOrNull()
    }

    private fun getAudioVideoID():String? {
        return notifyData.content?.audioList?.get(0)?.videoId
    }

    private fun getAudioDuration(): Long {
        return notifyData.content?.audioList?.get(0)?.duration ?: 0
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onPause(owner: LifecycleOwner) {
        pausePlayback()
    }

    fun startPlayback() {
        syncPlayerState()
        audioManager.addProgressListener(this)
        audioManager.addPlayerListener(this)
        markPlaying()
        // markPlaying sets playing, but loadAndPlayAudio calls pausePlayback when the URL is
        // empty, which clears it again. This return keeps the pause state and progress reset from
        // showing in that case.
        if (!playing) return
        playingStateView.showPauseState()
        progressView.setProgress(0)
    }

    // Halts whatever the shared player is doing before this bubble starts playing
    private fun syncPlayerState() {
        if (audioManager.state == 4) {
            audioManager.pause()
        }
        if (audioManager.state == 2) {
            audioManager.pause()
        }
        if (audioManager.state == 3) {
            audioManager.stop()
        }
    }

    fun markPlaying() {
        // Drops queued progress or completion messages from an earlier run so they cannot move the
        // progress view during the new one.
        handler.removeCallbacksAndMessages(null)
        playing = true
        loadAndPlayAudio()
    }

    fun pausePlayback() {
        audioManager.pause()
        resetState()
    }

    fun resetState() {
        handler.removeCallbacksAndMessages(null)
        progressView.setProgress(0)
        playingStateView.showPlayIcon()
        playing = false
    }

    fun updateProgress(progress: Long, total: Long) {
        // With total 0 no update is made. The handler divides the duration by 1000, so any
        // duration under 1000 arrives here as 0.
        if (total <= 0) return
        // Example: progress 5 and total 20 give 0.25 * 100 = 25 percent.
        val progr = ((progress.toFloat() / total) * 100).toInt()
        Log.i("animatorToProgress", "percent:$progr")
        progressView.animateToProgress(progr)
    }

    fun isPlaying(): Boolean {
        return playing
    }

    private fun loadAndPlayAudio() {
        val audioUrl = getAudioUrl() ?: ""
        if (audioUrl.isNotEmpty()) {
            audioManager.playUrlEx(audioUrl, getAudioVideoID())
        }else {
            pausePlayback()
        }
    }


    private val handler: Handler = Handler(object : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            if (msg.what == progressWhat) {
                // Position and duration are both divided by 1000 before this point, so position
                // 5000 and duration 20000 reach updateProgress as 5 and 20.
                updateProgress(msg.obj as Long, getAudioDuration() / 1000)
            } else if (msg.what == completeWhat) {
                pausePlayback()
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false
        }
    })


    override fun onProgressChanged(position: Long) {
        Log.i("onPlayProgress", "progress:$position")
        val msg = Message()
        msg.what = progressWhat
        msg.obj = position / 1000
        handler.sendMessage(msg)
    }

    /**
     * State 1 releases the listeners and resets the UI. State 2 only swaps to the pause icon.
     * State 4 removes the listeners but leaves the icon and progress as they are.
     */
    override fun onPlayStateChanged(state: Int) {
        when(state){
            1->{
                releaseListeners()
            }
            2->{
                playingStateView.showPauseIcon()
            }
            4->{
                audioManager.removeProgressListener(this)
                audioManager.removePlayerListener(this)
            }
        }
    }

    override fun onPlayerIdle() {
    }

    override fun onUrlReady(url: String) {
    }

    override fun onDownloadProgress(progress: Long, total: Long) {
    }
    override fun onError(errorCode: Int, msg: String) {
        releaseListeners()
    }

    override fun onUrlError(url: String, errorCode: Int, msg: String) {
        releaseListeners()
    }

    private fun releaseListeners() {
        audioManager.removeProgressListener(this)
        audioManager.removePlayerListener(this)
        resetState()
    }

    init {
        // Runs for every bubble constructed, each passing the application context to the shared
        // manager.
        audioManager.initialize(AppInit.sApplication, false)
        bubbleView = LayoutInflater.from(context).inflate(R.layout.notification_normal_bubble_view_layout, this) as ViewGroup
        progressView = bubbleView.findViewById(R.id.progress)
        playingStateView = bubbleView.findViewById(R.id.play_state_view)
        setOnClickListener {
            if (isPlaying()) {
                pausePlayback()
            } else {
                startPlayback()
            }
        }

    }
}
