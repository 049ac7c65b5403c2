/*
 * Supplies the hosts for a startup network task's DNS prefetch and schedules the prefetch.
 * scheduleDnsPrefetch posts pingHosts on a shared handler to run 7 seconds later. getHosts picks
 * the SG list or the default list by region.
 */
package com.ss.android.article.pagenewark.dns

import android.app.Application

import com.ss.android.framework.statistic.RegionConfig
import com.ss.android.network.threadpool.HandlerHolder

class DnsPrefetcher : StartupTaskNetwork() {

    // ── host lists ────────────────────────────────────────────────────────────
    private val defaultHosts = arrayOf(
        "api.region-a.example/dnsprefetch",
        "web.region-a.example/dnsprefetch",
        "img.region-a.example",
        "static.region-a.example",
        "assets.region-a.example",
    )

    // SG region variants
    private val sgHosts = arrayOf(
        "api.region-b.example/dnsprefetch",
        "web.region-b.example/dnsprefetch",
        "img.region-b.example",
        "static.region-b.example",
        "assets.region-b.example",
    )

    // ── scheduling ────────────────────────────────────────────────────────────

    override fun scheduleDnsPrefetch(application: Application) {
        // Ping the hosts 7 s after this task is started.
        HandlerHolder.getHandler().postDelayed({ pingHosts() }, 7_000L)
    }

    /**
     * The region is read on every call rather than fixed when the object is built.
     */
    override fun getHosts(): Array<String> =
        if (RegionConfig.isSgRegion()) sgHosts else defaultHosts
}
