package com.ss.android.application.social.impl

import com.ss.android.share.ShareException

/**
 * A GIF share that failed: [errorCode] is one of ShareException's codes (download timeout, no
 * download url...).
 */
class GifShareException(errorCode: Int, message: String) : ShareException(errorCode, message)
