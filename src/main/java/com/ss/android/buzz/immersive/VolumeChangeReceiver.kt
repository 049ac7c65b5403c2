package com.ss.android.buzz.immersive

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager

/**
 * Hears the system's volume changes of the music stream and tells [listener] whether it is now
 * silent (status 0) or not (status 1). A volume that may not be read is told as rejected.
 */
class VolumeChangeReceiver(
    private val listener: VolumeChangeListener,
    private val audioManager: AudioManager?
) : BroadcastReceiver() {

    interface VolumeChangeListener {
        fun onVolumeChanged(status: Int)

        fun onPermissionRejected(status: Int)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action != VOLUME_CHANGED_ACTION ||
            intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, AudioManager.STREAM_MUSIC) != AudioManager.STREAM_MUSIC) {
            return
        }
        val manager = audioManager ?: return
        try {
            listener.onVolumeChanged(if (manager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0) 1 else 0)
        } catch (e: SecurityException) {
            listener.onPermissionRejected(0)
        }
    }

    companion object {
        private const val VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION"
        private const val EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE"

        /** The broadcast the system sends when a stream's volume changes. */
        @JvmStatic
        fun getVolumeChangedAction(): String = VOLUME_CHANGED_ACTION
    }
}
