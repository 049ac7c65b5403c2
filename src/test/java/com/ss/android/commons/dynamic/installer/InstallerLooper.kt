package com.ss.android.commons.dynamic.installer

import android.os.Handler
import android.os.Looper
import com.ss.android.commons.dynamic.installer.execute.DFWorkShop
import com.ss.android.commons.dynamic.installer.lifecycle.InstallerBootstrap
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * Test helpers for the installer's work shop, whose ops run on its own looper thread
 * ("dynamics_sync_thread"); Robolectric's clock only moves when a test moves it.
 */
private fun workShopLooper(): Looper? =
    ShadowLooper.getAllLoopers().firstOrNull { it.thread.name == "dynamics_sync_thread" }

/** Runs what the work shop has due now, then [seconds] more, a second at a time (a dropped op pauses the queue for one second). */
fun idleInstaller(seconds: Int = 3) {
    val looper = workShopLooper() ?: return
    shadowOf(looper).idle()
    repeat(seconds) { shadowOf(looper).idleFor(Duration.ofSeconds(1)) }
}

/** Moves the clock on [millis] and runs what the work shop has due by then. */
fun idleInstallerFor(millis: Long) {
    val looper = workShopLooper() ?: return
    shadowOf(looper).idleFor(Duration.ofMillis(millis))
}

/**
 * Runs the work shop until [condition] holds, moving the clock a second at a time (other ops in
 * the queue, such as the app start's installs, may come first); fails after 60 s.
 */
fun idleInstallerUntil(condition: () -> Boolean) {
    repeat(60) {
        idleInstaller(0)
        if (condition()) return
        // An op may run on a host executor's thread.
        Thread.sleep(20)
        idleInstaller(0)
        if (condition()) return
        idleInstallerFor(1000)
    }
    throw AssertionError("the installer's queue never got there")
}

/**
 * Robolectric empties every looper's queue between tests, which can drop the work shop's delayed
 * move-next message and leave it waiting; this hands it that message again.
 */
fun restartInstallerQueue() {
    val looper = workShopLooper() ?: return
    Handler(looper, InstallerBootstrap.workShop).sendEmptyMessage(DFWorkShop.CMD_TRY_MOVE_NEXT_SYNC)
    shadowOf(looper).idle()
}
