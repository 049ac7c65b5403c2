/*
 * Inflates a small layout with a state icon, a progress bar and a duration text. Its methods
 * switch the icon between play and pause and hide the progress bar. The drawables are loaded as
 * properties and tinted with grayColor in init, which runs after those initializers because Kotlin
 * runs them in declaration order.
 */
package com.ss.android.notification.ui.holder.audioview

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import com.ss.android.article.master.R

class NotifyVoicePlayingStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {


    private val grayColor = Color.parseColor("#666a71")
    private val play_icon = context.resources.getDrawable(R.drawable.ic_voice_play)
    private val pause_icon = context.resources.getDrawable(R.drawable.ic_voice_pause)
    private val loding_icon = context.resources.getDrawable(R.drawable.voice_loading_rotate)
    /**
     * These lazy lookups resolve on first use, after init has inflated the layout into this view.
     */
    val progress_bar: ProgressBar by lazy {
        findViewById<ProgressBar>(R.id.progress_bar)
    }

    val play_state_icon: ImageView by lazy {
        findViewById<ImageView>(R.id.play_state_icon)
    }

    val duration_txt: TextView by lazy {
        findViewById<TextView>(R.id.duration_txt)
    }

    /**
     * Sets the same state as showPauseState. The bubble calls this one for player state 2 and
     * showPauseState from startPlayback.
     */
    fun showPauseIcon(){
        play_state_icon.setImageDrawable(pause_icon)
        play_state_icon.visibility = View.VISIBLE
        progress_bar.visibility = View.GONE
    }

    fun showPauseState(){
        play_state_icon.setImageDrawable(pause_icon)
        play_state_icon.visibility = View.VISIBLE
        progress_bar.visibility = View.GONE
    }

    fun showPlayIcon(){
        play_state_icon.setImageDrawable(play_icon)
        play_state_icon.visibility = View.VISIBLE
        progress_bar.visibility = View.GONE
    }

    fun tintDrawable(drawable: Drawable, color: Int){
        // mutate gives the wrapped drawable its own state, so the tint does not spread to other
        // drawables loaded from the same resource.
        DrawableCompat.setTint(DrawableCompat.wrap(drawable).mutate(), color)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.notification_normal_playing_state_layout, this)
        tintDrawable(play_icon, grayColor)
        tintDrawable(pause_icon, grayColor)
        tintDrawable(loding_icon, grayColor)
    }
}
