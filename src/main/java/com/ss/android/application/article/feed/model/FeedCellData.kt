package com.ss.android.application.article.feed.model

/**
 * What a feed list keeps about how one of its cells is shown. Only the type is needed by the code
 * in the build so far (the opinion body views pass it on); its content comes with the feed list.
 */
open class FeedCellData
