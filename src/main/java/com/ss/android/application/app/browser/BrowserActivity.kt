package com.ss.android.application.app.browser

import androidx.appcompat.app.AppCompatActivity

/**
 * The in-app browser that web-style articles open in.
 */
class BrowserActivity : AppCompatActivity()
