/*
 * Press-and-hold microphone button that drives a RecordView through a recording gesture. On
 * ACTION_DOWN it shows the active look, pauses playback, needs a foreground activity and runs a
 * permission flow, and every grant path calls scheduleTouchEvent. That method posts a copy of the
 * down event to buttonHandler with a 200 ms delay, and handling the message marks the button as
 * recording and calls startRecord. While recording, moves feed rawX to updateSlide, and up or
 * cancel either finishes the recording or drops the pending start. hasBeenActionUp is shared by
 * the touch handling and the permission callbacks, so a result that arrives after the finger lifts
 * starts nothing; setRecordView must be called before any RecordView callback can happen.
 */
package com.ss.android.buzz.audio.widgets.record.view

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import com.ss.android.application.app.permission.AppPermissionHelper
import com.ss.android.article.master.R
import com.ss.android.buzz.activity.ActivityHolder
import com.ss.android.buzz.audio.widgets.PermissionGate
import com.ss.android.buzz.audio.widgets.comments.model.CommentBeanTranslateHelper
import com.ss.android.buzz.audio.widgets.record.helper.button.RecordHelper
import com.ss.android.buzz.event.BuzzEvents
import com.ss.android.commentcore.CommentSender
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.opus.manager.OpusPlayerManager
import com.ss.android.utils.ExceptionReporter

/**
 * Microphone image button that starts voice recording when it is pressed and held.
 */
class RecordButton @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null,
                                             defStyleAttr: Int = 0) :
    AppCompatImageView(context, attributeSet, defStyleAttr), View.OnTouchListener {
    /**
     * Exposes the values 0, 1 and 2 through getters, while the constants themselves stay private.
     */
    class StateConstants {
        companion object {
            private const val IDLE = 0
            private const val ACTIVE = 1
            private const val REPLY = 2

            fun getIdle(): Int {
                return IDLE
            }

            fun getActive(): Int {
                return ACTIVE
            }

            fun getReply(): Int {
                return REPLY
            }
        }
    }

    private var recordHelper: RecordHelper? = null
    private var recordView: RecordView? = null
    /**
     * Becomes true when the delayed start message is handled, and becomes false on release, on
     * denial, or when no activity is available.
     */
    private var recording: Boolean = false
    /**
     * Reset on each ACTION_DOWN and set once the gesture is over, so a second up or cancel and any
     * late permission result are ignored.
     */
    var hasBeenActionUp = false
    /**
     * Runs first on every ACTION_DOWN; the default does nothing.
     */
    var onTouchJob: () -> Unit = {}
    /**
     * groupID, itemID and commentID are passed to CommentBeanTranslateHelper when recording
     * statistics are sent.
     */
    var groupID = 0L
    var itemID = 0L
    var commentID = 0L
    var helper: EventParamHelper? = null
    var opusPlayerManager: OpusPlayerManager? = null
    /**
     * Chooses the icon shown on press and the comment_type value reported when recording starts.
     */
    private var replyMode = false
    /**
     * These hold drawable resource ids, not colors; setThemeCode replaces sleepBGColor.
     */
    var sleepBGColor = R.drawable.recv_bg_mic_sleep_light
    var activeBGColor = R.drawable.recv_bg_mic_active
    var sleepIcon = R.drawable.recv_ic_mic_sleep
    var activeIcon = R.drawable.recv_ic_mic_active
    var activeReplyIcon = R.drawable.ic_voice_btn_reply
    // Starts recording once the delayed press message arrives
    internal var buttonHandler: Handler? = object : Handler() {
        // Runs when the delayed message arrives; msg.obj is the down event copied in onTouch.
        override fun handleMessage(msg: Message) {
            setRecording(true)
            recordView?.startRecord(this@RecordButton, msg.obj as MotionEvent)
            reportRecordingStats()
        }
    }

    fun showSleepState() {
        setTheImageResource(sleepIcon)
        setBackgroundDrawable(resources.getDrawable(sleepBGColor))
    }

    fun showActiveState() {
        setTheImageResource(activeIcon)
        setBackgroundDrawable(resources.getDrawable(activeBGColor))
        replyMode = false
    }

    fun showReplyState(commentId: Long) {
        // Kept so that statistics for a later recording refer to this comment.
        this.commentID = commentId
        setTheImageResource(activeReplyIcon)
        setBackgroundDrawable(resources.getDrawable(activeBGColor))
        replyMode = true
    }

    fun getThemeCode(): Int {
        return themeCode
    }

    fun setThemeCode(code: Int) {
        // Acts only when the code changes: 0 selects the dark sleep background and 1 the light
        // one. Any other code keeps the current id but still reapplies it, and since the initial
        // code is 1, a first call with 1 changes nothing.
        if (themeCode != code) {
            themeCode = code
            when (themeCode) {
                0 -> {
                    sleepBGColor = R.drawable.recv_bg_mic_sleep_dark
                }
                1 -> {
                    sleepBGColor = R.drawable.recv_bg_mic_sleep_light
                }
            }
            setBackgroundDrawable(resources.getDrawable(sleepBGColor))
        }
    }

    fun setRecordView(recordView: RecordView) {
        this.recordView = recordView
    }

    fun isRecording(): Boolean {
        return recording
    }

    fun setRecording(recording: Boolean) {
        this.recording = recording
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs,
                com.ss.android.article.pagenewark.business.R.styleable.RecordButton)
            // Reads the first attribute of the styleable as an image resource, with -1 meaning it
            // is absent.
            val resId = a.getResourceId(0, -1)
            if (resId != -1) {
                setTheImageResource(resId)
            }
            a.recycle()
        }
        showSleepState()
        recordHelper = RecordHelper(this)
        setOnTouchListener(this)
    }

    private fun setTheImageResource(resId: Int) {
        // A resource that cannot be loaded is reported and the previous image stays.
        try {
            setImageDrawable(AppCompatResources.getDrawable(context, resId))
        } catch (e: Exception) {
            ExceptionReporter.report(e)
        }
    }


    fun isReplyMode(): Boolean {
        return replyMode
    }

    fun setReplyMode(replyMode: Boolean) {
        this.replyMode = replyMode
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Every branch returns true, so this view consumes the whole gesture.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                onTouchJob.invoke()
                if (replyMode) {
                    setTheImageResource(activeReplyIcon)
                } else {
                    setTheImageResource(activeIcon)
                }
                setBackgroundDrawable(resources.getDrawable(activeBGColor))
                pauseOpusPlayback()
                hasBeenActionUp = false
                val topActivity = ActivityHolder.activityProvider?.activity

                // With no foreground activity the press ends at once as a cancelled finish, and
                // the gesture is marked released.
                if (topActivity == null) {
                    hasBeenActionUp = true
                    recording = false
                    recordView?.finishRecord(v as RecordButton, true)

                    return true
                }

                // The framework reuses MotionEvent objects after dispatch, so the delayed start
                // message needs its own copy.
                val downEvent = MotionEvent.obtain(event)
                // When isGranted(6) is true, this goes straight to PermissionGate, and both of its
                // callbacks schedule the start.
                if (AppPermissionHelper.isGranted(6)) {
                    PermissionGate.requestPermissions(topActivity, {
                        scheduleTouchEvent(true, downEvent)
                    }, {
                        scheduleTouchEvent(true, downEvent)
                    }, true)
                    return true
                }

                // The start event is reported only on the path that goes through
                // AppPermissionHelper.
                helper?.let {
                    EventReporter.report(context, BuzzEvents.CommentRecordStartEvent(it))
                }
                AppPermissionHelper.requestPermissions(topActivity,
                    RecordPermissionCallback(topActivity, downEvent),
                    6)

                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // While recording, the parent is kept from intercepting so the slide can be
                // tracked in screen coordinates.
                if (recording && !hasBeenActionUp) {
                    parent.requestDisallowInterceptTouchEvent(true)
                    recordView?.updateSlide(v as RecordButton, event.rawX)

                    return true
                } else {
                    parent.requestDisallowInterceptTouchEvent(false)
                    return true
                }
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                parent.requestDisallowInterceptTouchEvent(false)
                if (hasBeenActionUp) {
                    return true
                }
                // Passed to finishRecord, so a system cancel and a lifted finger can be told
                // apart.
                val cancel = event.action == MotionEvent.ACTION_CANCEL
                hasBeenActionUp = true
                if (recording) {
                    recording = false
                    recordView?.finishRecord(v as RecordButton, cancel);
                } else {
                    // Released within the 200 ms delay: removing the pending message means
                    // recording never starts, and RecordView is told about the short press
                    // instead.
                    buttonHandler?.removeCallbacksAndMessages(null)
                    recordView?.onRecordReleased(v as RecordButton);
                }
                return true
            }
        }
        return true
    }

    fun startHelper() {
        recordHelper?.start()
    }

    fun stopHelper() {
        recordHelper?.stop()
    }

    // Posts the press event so that recording starts after 200 ms unless the finger is lifted first
    private fun scheduleTouchEvent(goAhead: Boolean, event: MotionEvent) {
        if (goAhead) {
            // A permission result that arrives after the finger has lifted must not start
            // recording.
            if (hasBeenActionUp) {
                return
            }
            if (buttonHandler == null) {
                buttonHandler = object : Handler() {
                    override fun handleMessage(msg: Message) {
                        setRecording(true)
                        parent.requestDisallowInterceptTouchEvent(true)
                        recordView?.startRecord(this@RecordButton, msg.obj as MotionEvent)
                    }
                }
            }
            // The 200 ms delay makes a short tap count as a release rather than a recording.
            buttonHandler?.sendMessageDelayed(buttonHandler?.obtainMessage(0, event), 200L)
        } else {
            // The denied path marks the gesture as over, so the following ACTION_UP returns early.
            hasBeenActionUp = true
            recording = false
        }
    }

    private fun pauseOpusPlayback() {
        // Checks three playState values in turn, and each block reads playState again after any
        // earlier call.
        opusPlayerManager?.run {
            if (playState == 4)
                stopPlayback()
        }
        opusPlayerManager?.run {
            if (playState == 2) {
                stopPlayback()
            }
        }
        opusPlayerManager?.run {
            if (playState == 3) {
                resumePlayback()
            }
        }
    }

    private fun reportRecordingStats() {
        // Adds the category and the reply or comment type to helper, then sends a comment built
        // from the three ids; nothing happens without a helper.
        helper?.run {
            addParam("comment_category", "voice")
            addParam("comment_type", if (replyMode) "comment_reply" else "comment")
            CommentSender(
                CommentBeanTranslateHelper.instance.translate(
                    groupID,
                    itemID,
                    commentID
                ), this).send()
        }
    }

    /**
     * Receives the result of the AppPermissionHelper request and carries the copied down event to
     * scheduleTouchEvent.
     */
    inner class RecordPermissionCallback(private val activity: Activity, private val event: MotionEvent) :
        com.ss.android.framework.permission.PermissionCallback() {
        override fun onAllow() {
            helper?.run {
                addParam("result", "allow")
                EventReporter.report(context, BuzzEvents.CommentRecordResultEvent(this))
            }
            // Even after allow, the start goes through PermissionGate, and either of its outcomes
            // schedules the start.
            PermissionGate.requestPermissions(activity, {
                scheduleTouchEvent(true, event)
            }, {
                scheduleTouchEvent(true, event)
            }, true)
        }

        override fun onDeny(permission: List<String>) {
            helper?.run {
                addParam("result", "deny")
                EventReporter.report(context, BuzzEvents.CommentRecordResultEvent(this))
            }
            // Denial ends the gesture without recording.
            scheduleTouchEvent(false, event)
        }
    }

    private var themeCode: Int = 1

    /**
     * Runs after the property initializers above, so the icon ids, sleepBGColor and themeCode are
     * already set when initAttributes calls showSleepState.
     */
    init {
        initAttributes(context, attributeSet)
    }
}
