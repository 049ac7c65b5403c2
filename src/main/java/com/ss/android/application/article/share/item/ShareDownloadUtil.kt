package com.ss.android.application.article.share.item

import android.net.Uri
import com.ss.android.application.social.CacheDirUtils
import com.ss.android.framework.AppInit
import java.io.File

/**
 * Where saved videos are kept: one file for each key in the app's movie cache directory.
 */
object ShareDownloadUtil {
    /** The key (the file name) a video is saved under. */
    @JvmStatic
    fun buildKey(videoId: String): String = "video_$videoId.mp4"

    /** The saved file of key, or null when it is not saved. */
    @JvmStatic
    fun getFileUri(key: String): Uri? = file(key).takeIf { it.isFile && it.length() > 0 }?.let { Uri.fromFile(it) }

    @JvmStatic
    fun fileExists(key: String): Boolean = file(key).let { it.isFile && it.length() > 0 }

    /** The key a share's video is saved under. */
    @JvmStatic
    fun getShareVideoDownloadKey(videoId: String): String = buildKey(videoId)

    @JvmStatic
    fun hasDownloaded(key: String, context: android.content.Context): Boolean = fileExists(key)

    /** The saved video's path, or "" when it is not saved. */
    @JvmStatic
    fun getFilePath(key: String): String = file(key).takeIf { it.isFile && it.length() > 0 }?.absolutePath.orEmpty()

    private fun file(key: String) = File(CacheDirUtils.getAppCacheDir(AppInit.sApplication, true), key)
}
