/*
 * Runs install operations one at a time on a single background handler thread. Callers enqueue
 * OpDeducer items, and each one posts a command message that handleMessage turns into the next
 * step. When an op finishes, resultListener maps its result to a command. handleMessage then
 * either drops the op or parks it in the fail, wait or pause list, and moves on to the next queued
 * op. Parked ops return to pipeLine on delayed retry messages or when an activity resumes, and
 * state gates executeNext so a new op starts only while it is IDLE.
 */
package com.ss.android.commons.dynamic.installer.execute

import android.app.Activity
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.ss.android.commons.dynamic.installer.DynamicInstaller
import com.ss.android.commons.dynamic.installer.graph.DEFAULT_GRAPH
import com.ss.android.commons.dynamic.installer.model.InstallResult
import com.ss.android.commons.dynamic.installer.lifecycle.ActivityCallbacks
import com.ss.android.commons.dynamic.installer.lifecycle.InstallerBootstrap
import com.ss.android.commons.dynamic.installer.ops.utils.debug
import com.ss.android.commons.dynamic.installer.ops.utils.info
import com.ss.android.commons.dynamic.installer.ops.utils.warn
import com.ss.android.milevik.tools.dynamic.base.debug.log.LogSwitch
import com.ss.android.milevik.tools.dynamic.base.log.logD as log
import com.ss.android.milevik.tools.dynamic.base.log.logD as logDetail
import java.util.LinkedList
import java.util.PriorityQueue
import java.util.concurrent.TimeUnit

/**
 * Receives its own commands as the Handler.Callback of messenger, and gets activity resume events
 * only after registerLifecycle has been called.
 */
internal class DFWorkShop : Handler.Callback, ActivityCallbacks {

    /**
     * Set by pollNextOp and cleared by requeueExecutingOp; resultListener reads it to check
     * whether the running request is cancelable.
     */
    private var executingOp: OpDeducer? = null
    /**
     * Only this queue is shared with enqueue callers. Lock guards it and writes to the other lines
     * so dumpState can read them. It polls in
     * OpDeducer's natural order, not in arrival order.
     */
    private val pipeLine = PriorityQueue<OpDeducer>()
    /**
     * Holds ops that failed for other reasons; CMD_FAIL_RETRY_SYNC moves them back to pipeLine
     * after shortTimeoutMillis.
     */
    private val failLine = LinkedList<OpDeducer>()
    /**
     * Holds ops whose confirmation was not allowed to show; CMD_WAIT_RETRY_SYNC moves them back
     * after longTimeoutMillis.
     */
    private val waitLine = LinkedList<OpDeducer>()
    /**
     * Holds ops stopped by a background restriction; they return to pipeLine on the next activity
     * resume.
     */
    private val pauseLine = LinkedList<OpDeducer>()
    private val syncThread = HandlerThread("dynamics_sync_thread")
    /**
     * The thread starts on the first send. Every later send reuses its looper, so handleMessage
     * and all list moves run on that one thread.
     */
    private val messenger: Handler by lazy {
        syncThread.start()
        Handler(syncThread.looper, this)
    }
    private val lock = Any()
    /**
     * Volatile because setState writes it on the handler thread while dumpState may read it from
     * another thread.
     */
    @Volatile
    private var state = State.IDLE

    companion object SilentInstallThreshold {
        const val CMD_NEW_OP_ENQUEUE = 0
        const val CMD_PRE_TASK_FINISH = 1
        const val CMD_OP_FAILED_BY_OTHER_REASONS = 2
        const val CMD_OP_FAILED_BY_BACKGROUND_RESTRICT = 3
        const val CMD_OP_FAILED_BY_CONFIRM_DISALLOW_SHOW = 4

        const val CMD_OP_DISCARD_SO_MOVE_NEXT = 5
        const val CMD_PIPELINE_EMPTY = 6
        const val CMD_APP_MAY_ENTER_FOREGROUND_SYNC = 7
        const val CMD_FAIL_RETRY_SYNC = 8
        const val CMD_WAIT_RETRY_SYNC = 9
        const val CMD_TRY_MOVE_NEXT_SYNC = 10
        /**
         * Used only to label log lines; a code missing from the map logs as null.
         */
        private val commandNames = mapOf(
            CMD_NEW_OP_ENQUEUE to "CMD_NEW_OP_ENQUEUE",
            CMD_PRE_TASK_FINISH to "CMD_PRE_TASK_FINISH",
            CMD_OP_FAILED_BY_OTHER_REASONS to "CMD_OP_FAILED_BY_OTHER_REASONS",
            CMD_OP_FAILED_BY_BACKGROUND_RESTRICT to "CMD_OP_FAILED_BY_BACKGROUND_RESTRICT",
            CMD_OP_FAILED_BY_CONFIRM_DISALLOW_SHOW to "CMD_OP_FAILED_BY_CONFIRM_DISALLOW_SHOW",
            CMD_OP_DISCARD_SO_MOVE_NEXT to "CMD_OP_DISCARD_SO_MOVE_NEXT",
            CMD_PIPELINE_EMPTY to "CMD_PIPELINE_EMPTY",
            CMD_APP_MAY_ENTER_FOREGROUND_SYNC to "CMD_APP_MAY_ENTER_FOREGROUND_SYNC",
            CMD_FAIL_RETRY_SYNC to "CMD_FAIL_RETRY_SYNC",
            CMD_WAIT_RETRY_SYNC to "CMD_WAIT_RETRY_SYNC",
            CMD_TRY_MOVE_NEXT_SYNC to "CMD_TRY_MOVE_NEXT_SYNC"
        )

        private val waitTimeout: Long = TimeUnit.MINUTES.toMillis(15L)
        /**
         * Delay before CMD_TRY_MOVE_NEXT_SYNC after an op is dropped or parked in waitLine.
         */
        private val moveNextDelay = TimeUnit.SECONDS.toMillis(1L)
        /**
         * The comparison is strictly greater than 10 * 1024 * 1024 = 10485760 bytes, so 10485760
         * gives false and 10485761 gives true.
         */
        fun exceedsSilentThreshold(totalBytesToDownload: Long): Boolean {
            return totalBytesToDownload > 10 * 1024 * 1024
        }
    }

    /**
     * Only posts a command, so every list and state change happens later on the handler thread.
     */
    private val resultListener = object : TaskFinishCallback {
        override fun onTaskFinish(resultList: List<InstallResult>) {
            // Takes the first non-pending result. If the list is empty or all results are pending,
            // this is null and the chain ends in CMD_OP_FAILED_BY_OTHER_REASONS, unless the
            // request is not cancelable.
            val resultData = resultList.firstOrNull { !it.isPending }
            if (LogSwitch.isEnabled()) {
                log(
                    "DFWorkShop",
                    "Task Finish\n excutingOp: $executingOp\n  resultData: $resultData \n"
                )
            }
            debug("DFWorkShop", "task Finish $resultData")
            if (resultData?.isSuccess == true) {
                sendMessage(CMD_PRE_TASK_FINISH)
            } else if (executingOp?.params?.request?.cancelable == false) {
                warn("DFWorkShop", "discard op because backgroundRetryIfFail is false")
                sendMessage(CMD_OP_DISCARD_SO_MOVE_NEXT)
            } else if (resultData?.errorCode == -7) {
                sendMessage(CMD_OP_FAILED_BY_BACKGROUND_RESTRICT)
            } else if (resultData != null && (resultData.isCancelledByDisallowedConfirm || resultData.finalStatus == 7)) {
                if (exceedsSilentThreshold(resultData.totalBytesToDownload)) {
                    warn("DFWorkShop", "exceedSilentInstallThreshold")
                    sendMessage(CMD_OP_DISCARD_SO_MOVE_NEXT)
                } else {
                    sendMessage(CMD_OP_FAILED_BY_CONFIRM_DISALLOW_SHOW)
                }
            } else if (resultData?.errorCode == -2) {
                warn("DFWorkShop", "discard op because MODULE_UNAVAILABLE")
                sendMessage(CMD_OP_DISCARD_SO_MOVE_NEXT)
            } else {
                warn("DFWorkShop", "discard op because FAILED_BY_OTHER_REASONS")
                sendMessage(CMD_OP_FAILED_BY_OTHER_REASONS)
            }
        }
    }

    enum class State {
        IDLE, RUNNING, PAUSE
    }

    override fun onActivityResumed(activity: Activity) {
        super.onActivityResumed(activity)
        // Any resumed activity flushes pauseLine back into pipeLine.
        messenger.sendEmptyMessage(CMD_APP_MAY_ENTER_FOREGROUND_SYNC)
    }

    fun registerLifecycle() {
        InstallerBootstrap.addActivityCallbacks(this)
    }

    /**
     * Can be called from any thread. The op is added under lock, then a CMD_NEW_OP_ENQUEUE message
     * makes the handler thread try to start it.
     */
    fun enqueue(opDeducer: OpDeducer) {
        synchronized(lock) {
            pipeLine.add(opDeducer)
        }
        sendMessage(CMD_NEW_OP_ENQUEUE)
        if (LogSwitch.isEnabled()) {
            log("DFWorkShop enqueue $opDeducer")
        }
    }

    override fun handleMessage(msg: Message?): Boolean {
        if (msg != null) {
            info("DFWorkShop", "handleMessage msgType: ${commandNames[msg.what]}")
        }
        when (msg?.what) {
            CMD_NEW_OP_ENQUEUE -> {
                executeNext()
            }
            CMD_PRE_TASK_FINISH -> {
                // On success the op is dropped, not parked, and the next queued op starts at once.
                setState(State.IDLE)
                requeueExecutingOp(null)
                executeNext()
            }
            CMD_OP_FAILED_BY_BACKGROUND_RESTRICT -> {
                setState(State.IDLE)
                requeueExecutingOp(pauseLine)
                if (LogSwitch.isEnabled()) {
                    log(msg = "DFWorkShop pauseLine[${pauseLine.size}]: \n $pauseLine")
                }
                executeNext()
            }
            CMD_OP_FAILED_BY_OTHER_REASONS -> {
                setState(State.IDLE)
                requeueExecutingOp(failLine)
                sendMessageDelayed(CMD_FAIL_RETRY_SYNC, DEFAULT_GRAPH.shortTimeoutMillis)
                if (LogSwitch.isEnabled()) {
                    log(msg = "DFWorkShop failLine[${failLine.size}]: \n $failLine")
                }
                executeNext()
            }
            // Leaves state as RUNNING, so nothing new starts until CMD_TRY_MOVE_NEXT_SYNC resets
            // it to IDLE moveNextDelay later.
            CMD_OP_FAILED_BY_CONFIRM_DISALLOW_SHOW -> {
                requeueExecutingOp(waitLine)
                sendMessageDelayed(CMD_WAIT_RETRY_SYNC, DEFAULT_GRAPH.longTimeoutMillis)
                if (LogSwitch.isEnabled()) {
                    log(msg = "DFWorkShop waitLine[${waitLine.size}]: \n $waitLine")
                }
                sendMessageDelayed(CMD_TRY_MOVE_NEXT_SYNC, moveNextDelay)
            }
            CMD_OP_DISCARD_SO_MOVE_NEXT -> {
                // Same one-second hold before the next op as the wait case, but the op is not
                // kept.
                requeueExecutingOp(null)
                sendMessageDelayed(CMD_TRY_MOVE_NEXT_SYNC, moveNextDelay)
            }
            CMD_WAIT_RETRY_SYNC -> {
                if (LogSwitch.isEnabled()) {
                    log(msg = "DFWorkShop waitLine[${waitLine.size}]: \n $waitLine")
                }
                // Works on a copy so the list can be emptied while iterating. Each op is
                // re-enqueued separately, which posts one CMD_NEW_OP_ENQUEUE per op.
                val temp = LinkedList<OpDeducer>(waitLine)
                temp.forEach {
                    synchronized(lock) { waitLine.remove(it) }
                    enqueue(it)
                }
            }
            CMD_FAIL_RETRY_SYNC -> {
                if (LogSwitch.isEnabled()) {
                    log(msg = "DFWorkShop failLine[${failLine.size}]: \n $failLine")
                }
                val temp = ArrayList<OpDeducer>(failLine)
                temp.forEach {
                    synchronized(lock) { failLine.remove(it) }
                    enqueue(it)
                }
            }
            CMD_APP_MAY_ENTER_FOREGROUND_SYNC -> {
                if (LogSwitch.isEnabled()) {
                    log(msg = "DFWorkShop pauseLine[${pauseLine.size}]: \n $pauseLine")
                }
                val temp = ArrayList<OpDeducer>(pauseLine)
                temp.forEach {
                    synchronized(lock) { pauseLine.remove(it) }
                    enqueue(it)
                }
            }
            CMD_TRY_MOVE_NEXT_SYNC -> {
                setState(State.IDLE)
                executeNext()
            }
        }
        return true
    }

    private fun sendMessage(msgType: Int) {
        messenger.sendEmptyMessage(msgType)
        info("DFWorkShop", "sendMessage msgType: ${commandNames[msgType]}")
    }

    private fun sendMessageDelayed(msgType: Int, delayTime: Long, forceSend: Boolean = false) {
        // While a message of this type is pending, a new request is dropped and the first timer
        // stands. For example, two failures within shortTimeoutMillis share one retry. forceSend
        // replaces the pending message instead.
        if (messenger.hasMessages(msgType) && !forceSend) {
            info(
                "DFWorkShop",
                "AlREADY HAS, SO DISCARD sendMessageDelayed msgType: ${commandNames[msgType]}, delayTime: $delayTime"
            )
        } else {
            messenger.removeMessages(msgType)
            messenger.sendEmptyMessageDelayed(msgType, delayTime)
            info("DFWorkShop", "sendMessageDelayed msgType: ${commandNames[msgType]}, delayTime: $delayTime")
        }
    }

    private fun executeNext() {
        info("DFWorkShop", "current state : $state")
        // Does nothing while RUNNING or PAUSE. With an empty pipeLine, state stays IDLE until the
        // next enqueue.
        if (state == State.IDLE) {
            pollNextOp()?.let {
                // execute runs before state becomes RUNNING. Any result it reports is handled only
                // after this message returns, because it arrives as a posted message.
                it.execute(listener = resultListener)
                setState(State.RUNNING)
                if (LogSwitch.isEnabled()) {
                    logDetail("DFWorkShop execute next : \n $executingOp")
                }
            }
        }
    }

    private fun setState(newState: State) {
        info("DFWorkShop", "$state moveTo Next State: $newState")
        state = newState
    }


    /**
     * A null line drops the op. Otherwise progress display is turned off before parking it. In
     * both cases executingOp is cleared.
     */
    private fun requeueExecutingOp(newLine: LinkedList<OpDeducer>?) {
        executingOp?.let {
            if (newLine != null) {
                it.params.request.showProgress = false
                synchronized(lock) { newLine.add(it) }
            }
        }
        executingOp = null
    }

    private fun pollNextOp(): OpDeducer? {
        var deducer: OpDeducer? = null
        synchronized(lock) {
            deducer = pipeLine.poll()
        }
        // An empty queue leaves executingOp unchanged instead of setting it to null.
        if (deducer != null) {
            executingOp = deducer
        }
        return deducer
    }

    /**
     * Builds the snapshot under lock only when logging is on; otherwise it returns an empty
     * string.
     */
    fun dumpState(): String {
        if (LogSwitch.isEnabled()) {
            val dump = synchronized(lock) { """
installFeatures[${DynamicInstaller.installFeatures.size}] = ${DynamicInstaller.installFeatures} 
state = $state 
excutingOp = $executingOp 
pipeLine[${pipeLine.size}] = $pipeLine 
failLine[${failLine.size}] = $failLine 
pauseLine[${pauseLine.size}] = $pauseLine 
waitLine[${waitLine.size}] = $waitLine 
""" }
            log("DFWorkShop", dump)
            return dump
        } else
            return ""
    }

}
