package com.ss.android.application.article.detail.newdetail.comment

/**
 * The rich text of comments and posts (its hashtags and mentions); its class name names the
 * source of hashtag-tap events.
 */
class RichTextTinker
