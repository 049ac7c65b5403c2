/*
 * Binds one row of a football standings list from either a league item (icon and name) or a team
 * entry with rank, played, win, draw, loss, goal difference and points. bind resets the stat color
 * on every call, switches to a highlight color for important team rows, and sets a row click that
 * passes the team's numeric id and name to the StatusClickListener.
 */
package com.ss.android.application.app.football.cards.viewholder

import android.view.View
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.football.cards.adapter.FootballCardModel
import com.ss.android.application.app.football.entity.FootballLeagueItemModel
import com.ss.android.application.app.football.entity.FootballTeamEntry
import com.ss.android.framework.image.binder.ImageBinder
import com.ss.android.article.master.R
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView

class FootballScoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Each view is looked up once when the holder is created, and every use goes through a safe
     * call, so a layout without one of these ids leaves that column unbound.
     */
    private val icon = itemView.findViewById<SSImageView>(R.id.football_competitor_score_item_type_normal_icon)

    private val nameText = itemView.findViewById<SSTextView>(R.id.football_competitor_score_item_type_normal_name)

    private val rankText = itemView.findViewById<SSTextView>(R.id.football_competitor_score_item_type_normal_num)

    private val playedText = itemView.findViewById<SSTextView>(R.id.football_competitor_score_item_type_normal_p)

    private val winText = itemView.findViewById<SSTextView>(R.id.football_competitor_score_item_type_normal_w)

    private val drawText = itemView.findViewById<SSTextView>(R.id.football_competitor_score_item_type_normal_d)

    private val lossText = itemView.findViewById<SSTextView>(R.id.football_competitor_score_item_type_normal_l)

    private val goalDiffText = itemView.findViewById<SSTextView>(R.id.football_competitor_score_item_type_normal_gd)

    private val pointsText = itemView.findViewById<SSTextView>(R.id.football_competitor_score_item_type_normal_pts)

    fun bind(data: Any, important: Boolean, listener: StatusClickListener) {
        // The default color is applied on every bind before the type check because holders are
        // reused; without it, a row bound earlier as important would keep the highlight color.
        setAllTextColor(ContextCompat.getColor(itemView.context, R.color.C1_test))
        when (data) {
            is FootballLeagueItemModel -> {
                icon?.let { i ->
                    ImageBinder.bind(i, data.image?.getImage())
                }
                nameText?.setText(data.name)
            }
            is FootballTeamEntry -> {
                if (important) setAllTextColor(ContextCompat.getColor(itemView.context, R.color.C11_test))
                // If either the score board or the team is missing, bind returns here and the
                // views keep the text, image and click listener they already had.
                val scoreBoard = data.scoreBoard ?: return
                val team = data.team ?: return
                icon?.let { i -> ImageBinder.bind(i, team.image?.getImage(false)) }
                nameText?.setText(team.name)
                rankText?.setText(scoreBoard.rank.toString())
                playedText?.setText(scoreBoard.played.toString())
                winText?.setText(scoreBoard.win.toString())
                drawText?.setText(scoreBoard.draw.toString())
                lossText?.setText(scoreBoard.loss.toString())
                goalDiffText?.setText(scoreBoard.goalDiff.toString())
                pointsText?.setText(scoreBoard.points.toString())
                // The click parses the team id string to a Long: "123" calls onItemClick(123,
                // name), while a null or non-numeric id such as "abc" yields null and the listener
                // is not called.
                itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        (team.id)?.run {
                            toLongOrNull()
                        }?.also { idLong -> listener.onItemClick(idLong, team.name) }
                    }
                })
            }
            is FootballCardModel -> {

            }
        }
    }

    /**
     * Only the seven stat columns are recolored; the name text keeps its layout color.
     */
    private fun setAllTextColor(@ColorInt color: Int) {
        rankText?.setTextColor(color)
        playedText?.setTextColor(color)
        winText?.setTextColor(color)
        drawText?.setTextColor(color)
        lossText?.setTextColor(color)
        goalDiffText?.setTextColor(color)
        pointsText?.setTextColor(color)
    }
}
