/*
 * Binders that turn the schedule's row models into views for a multitype adapter. Each binder
 * inflates its own layout into a plain ScheduleHolder, and each bind looks its child views up by
 * id again, because the holder keeps no references to them. Date and Today rows take their model's
 * date in epoch seconds. Match rows read the two teams by position and show a score only for some
 * statuses. The space row is built in code, with no layout.
 */
package com.ss.android.application.app.football.schedule.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.football.entity.FootballLeagueItemModel
import com.ss.android.application.app.football.entity.FootballMatchItemModel
import com.ss.android.application.app.football.schedule.model.DateHeaderItemModel
import com.ss.android.application.app.football.schedule.model.SpaceItemModel
import com.ss.android.application.app.football.schedule.model.TodayItemModel
import com.ss.android.article.master.R
import com.ss.android.framework.image.binder.ImageBinder
import com.ss.android.uilib.base.SSImageView
import com.ss.android.utils.app.DateTimeFormat
import me.drakeet.multitype.ItemViewBinder
import java.text.DateFormat
import java.util.Date
import java.util.Locale

/** A row holder of the schedule. */
class ScheduleHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

/** A day's header: its date. */
class DateHeaderViewBinder : ItemViewBinder<DateHeaderItemModel, ScheduleHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        ScheduleHolder(inflater.inflate(R.layout.football_schedule_date_item, parent, false))

    override fun onBindViewHolder(holder: ScheduleHolder, item: DateHeaderItemModel) {
        // The model's date is in seconds, so it is multiplied by 1000 for Date. For example, a
        // date of 86400 becomes Date(86400000). It is then formatted in the FULL style of the
        // default locale.
        holder.itemView.findViewById<TextView>(R.id.football_schedule_date).text =
            DateFormat.getDateInstance(DateFormat.FULL, Locale.getDefault()).format(Date(item.date * 1000))
    }
}

/** Today's header: "Today" and the date. */
class TodayItemViewBinder : ItemViewBinder<TodayItemModel, ScheduleHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        ScheduleHolder(inflater.inflate(R.layout.football_schedule_today_item, parent, false))

    override fun onBindViewHolder(holder: ScheduleHolder, item: TodayItemModel) {
        val context = holder.itemView.context
        // The Today string takes the MEDIUM-style date as its format argument, so the wording
        // comes from the resource and the date from the locale.
        holder.itemView.findViewById<TextView>(R.id.football_schedule_today).text =
            context.getString(R.string.football_schedule_today,
                DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(Date(item.date * 1000)))
    }
}

/** A league's row above its matches: logo and name. */
class LeagueItemViewBinder : ItemViewBinder<FootballLeagueItemModel, ScheduleHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        ScheduleHolder(inflater.inflate(R.layout.football_schedule_league_item, parent, false))

    override fun onBindViewHolder(holder: ScheduleHolder, item: FootballLeagueItemModel) {
        // The placeholder is set on the image view before binding, and the image passed is null
        // when the league has no picture.
        ImageBinder.bind(holder.itemView.findViewById<SSImageView>(R.id.football_schedule_league_icon)
            .placeholder(R.drawable.vector_football_team_placeholder), item.image?.getImage())
        holder.itemView.findViewById<TextView>(R.id.football_schedule_league_name).text = item.name
    }
}

/** A match: its start time, the teams and, once it started, the score. */
class MatchItemViewBinder(private val dateFormat: DateTimeFormat) : ItemViewBinder<FootballMatchItemModel, ScheduleHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        ScheduleHolder(inflater.inflate(R.layout.football_schedule_match_item, parent, false))

    override fun onBindViewHolder(holder: ScheduleHolder, item: FootballMatchItemModel) {
        val view = holder.itemView
        view.findViewById<TextView>(R.id.football_schedule_match_time).text = dateFormat.formatDateTime(item.startTime)
        // getOrNull makes a match with null teams or fewer than two of them leave that name empty
        // instead of throwing; index 0 is shown as home and index 1 as away.
        view.findViewById<TextView>(R.id.football_schedule_home_name).text = item.teams?.getOrNull(0)?.name
        view.findViewById<TextView>(R.id.football_schedule_away_name).text = item.teams?.getOrNull(1)?.name
        val result = item.matchResult
        // A score shows only when there is a result and the status is 2, 7, 8 or 9. For example,
        // status 2 with a result of 3 and 1 shows "3 - 1". Any other status shows the versus text,
        // even when a result is present.
        view.findViewById<TextView>(R.id.football_schedule_match_score).text =
            if (result != null && item.status in listOf(2, 7, 8, 9)) "${result.homeScore} - ${result.awayScore}"
            else view.context.getString(R.string.football_match_versus)
    }
}

/** The blank row at the end. */
class SpaceItemViewBinder : ItemViewBinder<SpaceItemModel, ScheduleHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ScheduleHolder {
        val space = View(parent.context)
        // The height is 88dp converted to pixels and truncated. At a density of 2.0 it is 176px,
        // and at 1.5 it is 132px.
        space.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            (88 * parent.resources.displayMetrics.density).toInt())
        return ScheduleHolder(space)
    }

    /**
     * The space has no content, so there is nothing to bind.
     */
    override fun onBindViewHolder(holder: ScheduleHolder, item: SpaceItemModel) {
    }
}
