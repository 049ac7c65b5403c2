package com.ss.android.videoCore.cache

import com.ss.android.videoCore.VideoCoreModel

/**
 * Posted on the EventBus when the video under [key] could not be got ready for the [position]
 * that asked for it (such as a share).
 */
class DownloadExceptionEvent(val key: String, val position: VideoCoreModel.Position?)
