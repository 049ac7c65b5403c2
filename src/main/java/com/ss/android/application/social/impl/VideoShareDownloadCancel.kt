package com.ss.android.application.social.impl

/**
 * The user cancelled the download of a video for a share (closed its progress dialog).
 */
class VideoShareDownloadCancel : Exception("video download for share cancelled")
