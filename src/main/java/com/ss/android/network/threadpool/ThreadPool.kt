package com.ss.android.network.threadpool

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlin.coroutines.CoroutineContext
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/** The app's background threads, and the coroutine dispatchers over them. */
object ThreadPool {
    @JvmStatic
    val executor: ExecutorService = Executors.newCachedThreadPool { r -> Thread(r, "app-pool").apply { isDaemon = true } }

    @JvmStatic
    val dispatcher: CoroutineDispatcher = executor.asCoroutineDispatcher()

    @JvmStatic
    val ioDispatcher: CoroutineDispatcher = Dispatchers.IO

    @JvmStatic
    val mainDispatcher: CoroutineDispatcher = Dispatchers.Main

    @JvmStatic
    fun getCoroutineContext(): CoroutineContext = dispatcher

    /** The same as [getCoroutineContext]. */
    @JvmStatic
    fun getContext(): CoroutineContext = dispatcher

    /** The pool's dispatcher, for callers that ask for it as a call. */
    @JvmStatic
    fun dispatcher(): CoroutineDispatcher = dispatcher

    @JvmStatic
    fun backgroundContext(): CoroutineContext = dispatcher

    /** The context for loading and saving pictures. */
    @JvmStatic
    fun imageContext(): CoroutineContext = dispatcher

    /** The context for getting videos ready. */
    @JvmStatic
    fun videoContext(): CoroutineContext = dispatcher

    @JvmStatic
    fun workerContext(): CoroutineContext = dispatcher

    /** The pool as an RxJava scheduler. */
    @JvmStatic
    fun backgroundScheduler(): rx.Scheduler = rx.schedulers.Schedulers.from(executor)

    @JvmStatic
    fun submit(task: Runnable): Future<*> = executor.submit(task)

    /** The dispatchers, for callers that ask for them as calls (the football pages). */
    @JvmStatic
    fun mainDispatcher(): CoroutineDispatcher = mainDispatcher

    @JvmStatic
    fun ioDispatcher(): CoroutineDispatcher = ioDispatcher

    @JvmStatic
    fun backgroundDispatcher(): CoroutineDispatcher = dispatcher

    /** The dispatcher of work that updates the pages (the main thread); their requests switch to IO. */
    @JvmStatic
    fun coroutineDispatcher(): CoroutineDispatcher = mainDispatcher
}
