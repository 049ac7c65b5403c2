package com.ss.android.commons.dynamic.installer.execute

import com.ss.android.commons.dynamic.installer.model.InstallFlags
import com.ss.android.commons.dynamic.installer.model.InstallResult
import com.ss.android.commons.dynamic.installer.requests.InstallRequest
import java.util.concurrent.atomic.AtomicLong

/**
 * One queued install op: the request it serves and the handler/deducer pair that runs it. Ops of
 * higher priority come first, equal ones in the order they were made.
 */
class OpDeducer(val params: Params, private val opExecutor: OpExecutor) : Comparable<OpDeducer> {

    class Params(val request: InstallRequest)

    private val sequence = counter.getAndIncrement()

    override fun compareTo(other: OpDeducer): Int {
        val byPriority = other.params.request.priority.compareTo(params.request.priority)
        return if (byPriority != 0) byPriority else sequence.compareTo(other.sequence)
    }

    /**
     * Runs the op on the request's executor and hands its results to [listener]; a handler that
     * throws gives a failed result.
     */
    fun execute(listener: TaskFinishCallback) {
        val request = params.request
        request.executor.execute {
            opExecutor.deducer.onStart(request)
            val result = try {
                opExecutor.opHandler.handle(request)
            } catch (e: Exception) {
                InstallResult.create(request.featureName, InstallFlags().apply { isDeferred = request.silent })
                    .apply { exception = e }
            }
            listener.onTaskFinish(opExecutor.deducer.deduce(request, result))
        }
    }

    override fun toString(): String {
        return "OpDeducer: [features:${params.request.featureNames} ; priority:${params.request.priority} ; $opExecutor]"
    }

    companion object {
        private val counter = AtomicLong()
    }
}
