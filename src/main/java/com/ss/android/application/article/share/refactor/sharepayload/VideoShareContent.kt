/*
 * Share content pairing video download info with optional text that travels alongside it.
 */
package com.ss.android.application.article.share.refactor.sharepayload

import com.ss.android.application.article.share.core.VideoDownloadInfo

class VideoShareContent(val videoRequestInfo: VideoDownloadInfo, val payload : TextShareContent?) : ShareContent()
