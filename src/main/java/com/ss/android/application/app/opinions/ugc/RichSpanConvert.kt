package com.ss.android.application.app.opinions.ugc

import com.ss.android.article.ugc.bean.TitleRichContent
import com.ss.android.buzz.RichSpan

/** The span as a post's publish info carries it. */
fun RichSpan.RichSpanItem.convert(): TitleRichContent =
    TitleRichContent(text, start, length, type, id ?: 0L, extraId ?: 0L)
