/*
 * Supplies the brown voice-UI theme as a singleton VoiceThemeProvider. It holds four colors that
 * are parsed once, when the object is first initialized. The icon getters return drawable resource
 * ids for the voice controls and popups, as plain Ints.
 */
package com.ss.voice.theme

import android.graphics.Color
import com.ss.android.article.master.R
import com.ss.voice.VoiceThemeProvider

object BrownVoiceTheme : VoiceThemeProvider {
    /**
     * Each color is parsed once into an ARGB Int during object initialization, so every getter
     * only returns the stored value and never parses again.
     */
    private val primaryColor = Color.parseColor("")
    private val secondaryColor = Color.parseColor("")
    private val tertiaryColor = Color.parseColor("")
    private val accentColor = Color.parseColor("")

    override fun getPrimaryColorValue(): Int {
        return primaryColor
    }

    override fun getSecondaryColorValue(): Int {
        return secondaryColor
    }

    override fun getTertiaryColorValue(): Int {
        return tertiaryColor
    }

    override fun getAccentColorValue(): Int {
        return accentColor
    }

    /**
     * Each icon getter returns an id from the generated R class rather than a Drawable, so the
     * image itself still has to be loaded from resources.
     */
    override fun getPlayIcon(): Int {
        return R.drawable.ic_voice_play_brown
    }

    override fun getPauseIcon(): Int {
        return R.drawable.ic_voice_pause_brown
    }

    override fun getLoadingIcon(): Int {
        return R.drawable.ic_voice_loading_brown
    }

    override fun getUnlikeIcon(): Int {
        return R.drawable.ic_voice_like_brown
    }

    override fun getReplyIcon(): Int {
        return R.drawable.ic_voice_reply_brown
    }

    override fun getDeletePopIcon(): Int {
        return R.drawable.ic_voice_delete_pop_brown
    }

    override fun getReportIcon(): Int {
        return R.drawable.ic_voice_report_brown
    }

    override fun getPopArrowIcon(): Int {
        return R.drawable.ic_voice_pop_arrow_brown
    }
}
