package com.ss.android.framework.page

import androidx.appcompat.app.AppCompatActivity

/** Base of the app's full-screen pages. */
open class ArticleAbsActivity : AppCompatActivity()
