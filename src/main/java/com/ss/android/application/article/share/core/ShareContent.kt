package com.ss.android.application.article.share.core

/**
 * The page a share text links to: its url, with the share's tracking parameters.
 */
class ShareContent(val pageUrl: String)
