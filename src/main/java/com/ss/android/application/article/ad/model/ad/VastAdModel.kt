/*
 * Contract for a VAST-based ad. Implementers supply tracking URLs for each playback event, icons,
 * companion resources for a flags value, URLs chosen by the isClick argument, and setState to take
 * a state code. Completion URLs come back as a Set and the others as Lists.
 */
package com.ss.android.application.article.ad.model.ad

import com.bytedance.vast.model.Icon

interface VastAdModel {
    fun getErrorUrls(): List<String>

    fun getPauseUrls(): List<String>

    fun getResumeUrls(): List<String>

    fun setState(state: Int)

    fun getSkipUrls(): List<String>

    fun getCloseUrls(): List<String>

    fun getStartTrackUrls(): List<String>

    fun getFirstQuartileTrackUrls(): List<String>

    fun getMidpointTrackUrls(): List<String>

    fun getCompleteTrackUrls(): Set<String>

    fun getIcons(): List<Icon>

    fun getVastResources(flags: Long): List<VastCompanion>

    fun getUrls(isClick: Boolean): List<String>

    companion object
}
