package com.ss.android.videoCore.cache

/**
 * A video download could not start because the storage permission was not given; reason says how
 * ("permission_deny").
 */
class VideoPermissionEvent(val reason: String)
