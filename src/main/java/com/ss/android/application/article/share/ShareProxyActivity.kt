package com.ss.android.application.article.share

import androidx.appcompat.app.AppCompatActivity

/**
 * The screen a share runs in while another app takes the shared content; brought back to the
 * front (clear top, single top) when the user returns to the share.
 *
 * Holds only what callers need now: the share flow itself is not in the build yet.
 */
class ShareProxyActivity : AppCompatActivity()
