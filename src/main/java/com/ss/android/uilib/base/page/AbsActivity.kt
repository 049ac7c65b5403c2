package com.ss.android.uilib.base.page

import androidx.appcompat.app.AppCompatActivity

/** Base of the app's screens. */
open class AbsActivity : AppCompatActivity()
