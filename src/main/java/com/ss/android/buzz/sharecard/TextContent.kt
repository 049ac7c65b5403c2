package com.ss.android.buzz.sharecard

import com.ss.android.buzz.RichSpan

/**
 * 文本内容
 */
class TextContent(private val text: String?, private var richSpan: RichSpan? = null)
