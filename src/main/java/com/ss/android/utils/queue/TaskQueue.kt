package com.ss.android.utils.queue

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps preload items in insertion order. start() starts, in that order, at most [maxRunning]
 * items that are not finished yet; finished items stay in the queue so their progress can still
 * be read.
 */
class TaskQueue(private val maxRunning: Int) : PreloadQueue {

    private val tasks = CopyOnWriteArrayList<PreloadItem>()

    fun add(item: PreloadItem) {
        tasks.add(item)
    }

    fun getTasks(): List<PreloadItem> = tasks

    override fun items(): List<PreloadItem> = tasks

    fun start() {
        var started = 0
        for (item in tasks) {
            if (started >= maxRunning) {
                return
            }
            if (item.preloadState != PreloadState.FINISH) {
                item.start()
                started++
            }
        }
    }
}
