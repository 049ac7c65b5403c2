/*
 * Shows one football match as a card: both teams' logos and names, then either a start time with
 * an optional live countdown or a final score, depending on the match status. A caller calls bind,
 * or updateStatus alone when only the status changed. updateStatus picks the layout, starts a
 * countdown for matches less than a day away, and may schedule a delayed detail fetch. Timer
 * expiry and fetched details go back to the FootballCardPresenter. release stops the timer, the
 * pending refresh and the fetch, and drops the presenter so no late callback reaches it.
 */
package com.ss.android.application.app.football.cards

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.football.detail.FootballMatchDetailViewModel
import com.ss.android.application.app.football.entity.FootballMatchItemModel
import com.ss.android.application.app.football.entity.FootballMatchResultBinder
import com.ss.android.framework.image.binder.ImageBinder
import com.ss.android.article.master.R
import com.ss.android.network.threadpool.ThreadPool
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.app.DateTimeFormat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FootballMatchCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private var homeTeamArea: View? = null
    private var awayTeamArea: View? = null
    private var homeTeamLogo: SSImageView? = null
    private var awayTeamLogo: SSImageView? = null
    private var homeTeamName: SSTextView? = null
    private var awayTeamName: SSTextView? = null
    private var matchStartTimeText: SSTextView? = null
    private var countdownTimerText: SSTextView? = null
    private var upcomingGroup: Group? = null
    private var matchScoreText: SSTextView? = null

    /**
     * Only one timer is live at a time; updateStatus and release cancel it before anything else.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Created on first use, with the app locale read at that moment.
     */
    private val mDateTimeFormat by lazy {
        DateTimeFormat(context, AppData.inst().getAppLocale())
    }
    /**
     * Receives timer-finished and detail-fetched callbacks; set by bind and cleared by release, so
     * callbacks after release are dropped.
     */
    private var listener: FootballCardPresenter? = null
    private var fetchJob: Job? = null
    /**
     * Kept so the same Runnable can be removed before a new one is posted or on release.
     */
    private var refreshTask: Runnable? = null

    init {
        initViews()
    }

    private fun initViews() {
        View.inflate(context, R.layout.football_match_card_view, this)
        awayTeamArea = findViewById(R.id.away_team_area)
        homeTeamArea = findViewById(R.id.home_team_area)
        homeTeamLogo = findViewById(R.id.home_team_logo)
        awayTeamLogo = findViewById(R.id.away_team_logo)
        homeTeamName = findViewById(R.id.home_team_name)
        awayTeamName = findViewById(R.id.away_team_name)
        matchStartTimeText = findViewById(R.id.match_start_time_text)
        countdownTimerText = findViewById(R.id.countdown_timer)
        upcomingGroup = findViewById(R.id.upcoming_group)
        matchScoreText = findViewById(R.id.match_score)
    }

    /**
     * Entry 0 of teams fills the home side and entry 1 the away side; a missing entry, or a null
     * model, leaves that side's views as they were.
     */
    fun bind(model: FootballMatchItemModel?, listener: FootballCardPresenter?) {
        this.listener = listener
        model?.teams?.let { infos ->
            infos.getOrNull(0)?.let {
                // The placeholder call returns the view, which then receives the team image.
                homeTeamLogo?.placeholder(R.drawable.vector_football_team_placeholder)?.let { view ->
                    ImageBinder.loadImage(view, it.image?.getImage())
                }
                homeTeamName?.text = it.name
            }

            infos.getOrNull(1)?.let {
                awayTeamLogo?.placeholder(R.drawable.vector_football_team_placeholder)?.let { view ->
                    ImageBinder.loadImage(view, it.image?.getImage())
                }
                awayTeamName?.text = it.name
            }
        }
        updateStatus(model)
    }

    /**
     * Both areas share one listener, so the listener must tell home from away by the clicked view.
     */
    fun setOnTeamClickListener(listener: OnClickListener?) {
        homeTeamArea?.setOnClickListener(listener)
        awayTeamArea?.setOnClickListener(listener)
    }

    /**
     * A null model or an unlisted status matches no branch, so visibility stays as it was; the old
     * timer is still cancelled and any pending refresh is still removed.
     */
    fun updateStatus(model: FootballMatchItemModel?) {
        countDownTimer?.cancel()
        val status = model?.status
        when {
            // Upcoming states show the start time and, within a day, a countdown
            status == 5 ||
                    status == 3 ||
                    status == 6 ||
                    status == 4 ||
                    status == 1 ->
            {
                ViewUtils.setVisibility(upcomingGroup, View.VISIBLE)

                ViewUtils.setVisibility(matchScoreText, View.GONE)
                // model is non-null here, because a non-null status can only come from a non-null
                // model.
                updateStartTime(model!!)
            }

            // Both score branches hide the upcoming group and show the result only when
            // matchResult is present; otherwise the score view keeps its earlier text.
            status == 7 ||
                    status == 8 -> {
                ViewUtils.setVisibility(upcomingGroup, View.GONE)
                ViewUtils.setVisibility(matchScoreText, View.VISIBLE)
                model?.matchResult?.let { FootballMatchResultBinder.bindScore(it, matchScoreText) }
            }

            status == 2 ||
                    status == 9 ->
            {
                ViewUtils.setVisibility(upcomingGroup, View.GONE)
                ViewUtils.setVisibility(matchScoreText, View.VISIBLE)
                model?.matchResult?.let { FootballMatchResultBinder.bindScore(it, matchScoreText) }
            }
        }

        scheduleRefresh(model)
    }

    private fun updateStartTime(model: FootballMatchItemModel) {
        ViewUtils.setVisibility(matchStartTimeText, View.VISIBLE)
        // startTime is compared in seconds, so the current time is converted from milliseconds.
        val now = System.currentTimeMillis() / 1000
        val delta = model.startTime - now

        when {

            // A match at least 86400 seconds away shows its full date and time in 14sp with no
            // countdown.
            delta >= 3600 * 24 -> {
                ViewUtils.setVisibility(countdownTimerText, View.GONE)
                matchStartTimeText?.text = mDateTimeFormat.formatDateTime(model.startTime)
                matchStartTimeText?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            }

            // A start time already reached or passed also falls back to the full date and time,
            // since no countdown can run.
            delta <= 0 -> {
                ViewUtils.setVisibility(countdownTimerText, View.GONE)
                matchStartTimeText?.text = mDateTimeFormat.formatDateTime(model.startTime)
                matchStartTimeText?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            }

            else -> {

                // Less than a day away, only the clock time is shown, at a larger 28sp.
                matchStartTimeText?.text = mDateTimeFormat.formatTime(model.startTime)
                matchStartTimeText?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28f)
                ViewUtils.setVisibility(countdownTimerText, View.VISIBLE)
                // Runs delta seconds and ticks each second; a delta of 5400 first shows "01 : 30 :
                // 00". updateStatus cancels the timer of the previous call first.
                countDownTimer = object : CountDownTimer(delta * 1000, 1000) {
                    override fun onTick(milliSeconds: Long) {
                        countdownTimerText?.text = formatTime(milliSeconds / 1000)
                    }

                    override fun onFinish() {
                        // Lets the presenter reload the match once the countdown reaches zero.
                        listener?.onMatchStatusChanged(model.id)
                    }
                }
                countDownTimer?.start()
            }
        }
    }

    /**
     * Splits seconds into zero-padded hours, minutes and seconds; 3725 gives 1, 2 and 5, shown as
     * "01 : 02 : 05". Only one-digit values are padded, so 100 or more hours would keep all their
     * digits.
     */
    private fun formatTime(sec: Long): String {
        val hour = sec / 3600
        val minute = (sec - hour * 3600) / 60
        val second = sec - hour * 3600 - minute * 60
        var tempHour = "" + hour
        var tempMinute = "" + minute
        var tempSecond = "" + second
        if (tempHour.length == 1) {
            tempHour = "0$tempHour"
        }
        if (tempMinute.length == 1) {
            tempMinute = "0$tempMinute"
        }
        if (tempSecond.length == 1) {
            tempSecond = "0$tempSecond"
        }

        return "$tempHour : $tempMinute : $tempSecond"
    }

    // Matches in status 2 are re-fetched after the interval given by the model
    private fun scheduleRefresh(model: FootballMatchItemModel?) {
        // Removing the old task first leaves at most one refresh pending per card.
        removeCallbacks(refreshTask)
        if (model != null && model.status == 2) {
            val id = model.id
            if (id != null && model.interval > 0) {
                // interval is in seconds; 30 posts the fetch 30000 ms later. The task runs once,
                // and another is posted only when updateStatus runs again.
                refreshTask = Runnable { fetchFootballMatchInfo(id) }.also { postDelayed(it, model.interval * 1000L) }
            }
        }
    }

    private fun fetchFootballMatchInfo(matchId: String) {
        // Starting a new fetch cancels the previous one, so an older response cannot arrive after
        // a newer request.
        fetchJob?.cancel()
        fetchJob = CoroutineScope(ThreadPool.backgroundDispatcher()).launch {
            val detail = FootballMatchDetailViewModel.getMatchDetailInfo(matchId)
            // The presenter is called on the main dispatcher, and only when the fetched detail
            // reports itself valid.
            withContext(ThreadPool.mainDispatcher()) {
                if (detail.isValid()) {
                    listener?.onDetailOpened(detail)
                }
            }
        }
    }

    /**
     * Detaching pauses only the logo requests; the timer and the pending refresh keep their state.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        homeTeamLogo?.pauseRequest()
        awayTeamLogo?.pauseRequest()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        homeTeamLogo?.resumeRequest()
        awayTeamLogo?.resumeRequest()
    }

    /**
     * Clears the presenter before anything else, so a timer tick, a posted refresh or a fetch
     * already in progress cannot deliver to it.
     */
    fun release() {
        listener = null
        countDownTimer?.cancel()
        removeCallbacks(refreshTask)
        homeTeamLogo?.clearImage()
        awayTeamLogo?.clearImage()
        fetchJob?.cancel()
    }
}
