package com.ss.android.application.social.impl

/**
 * The download of a video for a share failed; the message says why ("unknown" when the
 * downloader gave no reason).
 */
class VideoDownloadFailException(message: String) : Exception(message)
