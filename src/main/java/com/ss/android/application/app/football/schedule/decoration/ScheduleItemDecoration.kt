/*
 * Adds a 1dp gap below every schedule row; the gap is converted to pixels once, when the
 * decoration is created.
 */
package com.ss.android.application.app.football.schedule.decoration

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.utils.DimensionUtils

/** Space under each row of the schedule (a divider's height). */
class ScheduleItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
    /**
     * toInt truncates the pixel value, so at a density of 1.5 the gap is 1px.
     */
    private val gap = DimensionUtils.dpToPx(1, context).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = gap
    }
}
