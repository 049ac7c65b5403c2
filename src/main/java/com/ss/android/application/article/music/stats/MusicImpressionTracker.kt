/*
 * Reports listening statistics for music sources as a MusicSourceListener. When a source is shown,
 * it becomes the current source and its start time is recorded. The first show with a nonzero time
 * sends one MusicImpression for that source. A pause or stop sends MusicSourceEnd with the elapsed
 * time and clears the current source, so showing it again counts as new. Selections are sent on
 * their own and do not touch this state.
 */
package com.ss.android.application.article.music.stats

import android.content.Context
import com.ss.android.application.article.music.IMusicSource
import com.ss.android.application.article.music.MusicImpression
import com.ss.android.application.article.music.MusicSourceEnd
import com.ss.android.application.article.music.MusicSourceSelected
import com.ss.android.buzz.event.send
import com.ss.android.framework.statistic.params.EventParamHelper
import kotlin.properties.Delegates

class MusicImpressionTracker(private val mContext: Context, private var statParams: EventParamHelper?, private val position: String): MusicSourceListener {

    // start/end time of the current source
    private var startTime: Long = 0L
    /**
     * Written only by reportEnd, just before the duration is computed from it.
     */
    private var endTime: Long = 0L

    private var hasReported = false

    // a new current source has not been reported yet
    private var mCurSource: IMusicSource? by Delegates.observable<IMusicSource?>(null) { _, _, _ ->
        hasReported = false
    }

    /**
     * A call with time 0 only makes the source current, so show(A, 0, 0) and then show(A, 0, 500)
     * sends one impression with time 500, and a later show(A, 0, 900) sends nothing.
     */
    override fun onSourceShown(source: IMusicSource, index: Int, time: Long) {
        // if changed
        if (source.id != mCurSource?.id) {
            mCurSource = source
            // startTime is reset only when the id differs, so repeated shows of the same source
            // keep the first timestamp.
            startTime = System.currentTimeMillis()
        }

        if (!hasReported && time != 0L) {

            if (source.id == (mCurSource?.id ?: -1L)) {
                // The flag is set before sending, so it stays set even when statParams is null and
                // nothing goes out.
                hasReported = true
                reportImpression(time, source, index)
            }
        }
    }

    private fun reportImpression(time: Long, source: IMusicSource, index: Int) {
        statParams?.let {
            val impressionId = it.getString("impr_id", "")
            val groupId = it.getString("group_id", "")
            val enterFrom = it.getString("enter_from", "")
            // category_name is read as an int and defaults to -1, while the other fields default
            // to empty strings.
            val categoryName = it.getInt("category_name", -1)
            val viewTab = it.getString("view_tab", "")

            send(
                MusicImpression(impressionId, groupId, enterFrom, categoryName, viewTab, time, source.id.toLong(), position, index), mContext)
        }

    }

    override fun onSourcePaused(source: IMusicSource, index: Int, time: Long) {
        reportEnd(source, index, time)
    }
    private fun reportEnd(source: IMusicSource, index: Int, time: Long) {
        endTime = System.currentTimeMillis()
        // This is wall-clock milliseconds since the source became current, not the time argument,
        // which is sent separately.
        val duration = endTime - startTime
        statParams?.let {
            val impressionId = it.getString("impr_id", "")
            val groupId = it.getString("group_id", "")
            val enterFrom = it.getString("enter_from", "")
            val categoryName = it.getInt("category_name", -1)
            val viewTab = it.getString("view_tab", "")

            send(
                MusicSourceEnd(impressionId, groupId, enterFrom, categoryName, viewTab, time, duration, source.id.toLong(), position, index), mContext)
        }

        // Clearing the source also resets hasReported, so the next show starts a new impression
        // and a new start time.
        mCurSource = null
    }

    override fun onSourceStopped(source: IMusicSource, index: Int, time: Long) {
        reportEnd(source, index, time)
    }

    /**
     * Sent even when statParams is null, and it does not depend on which source is current.
     */
    override fun onSourceSelected(source: IMusicSource, index: Int, type: Int) {
        // fire MusicSourceSelected
        send(
            MusicSourceSelected(type, index, source.id.toLong(), source.name, position), mContext
        )
    }
}
