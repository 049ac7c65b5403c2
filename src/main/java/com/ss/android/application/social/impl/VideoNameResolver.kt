package com.ss.android.application.social.impl

import com.ss.android.application.article.share.item.ShareDownloadUtil

/**
 * The name of the file that the video [id] is saved under for a share ("" for no video). The
 * server's direct-share logo name ([logoName]) marks the video inside, not its file name.
 */
internal fun resolveVideoName(id: String?, logoName: String?): String =
    if (id.isNullOrEmpty()) "" else ShareDownloadUtil.buildKey(id)
