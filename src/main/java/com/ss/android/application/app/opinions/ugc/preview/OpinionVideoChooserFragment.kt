/*
 * Builds a VideoView in code, with no layout, and uses it as the dialog's whole content.
 */
package com.ss.android.application.app.opinions.ugc.preview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.VideoView
import androidx.fragment.app.DialogFragment

/** Plays the picked video (argument "bundle_video_path") in a dialog; a tap closes it. */
class OpinionVideoChooserFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val videoView = VideoView(inflater.context)
        videoView.setVideoPath(arguments?.getString("bundle_video_path"))
        // Playback starts as soon as the player is prepared, so the user does not need to tap to
        // begin.
        videoView.setOnPreparedListener { it.start() }
        videoView.setOnClickListener { dismiss() }
        return videoView
    }
}
