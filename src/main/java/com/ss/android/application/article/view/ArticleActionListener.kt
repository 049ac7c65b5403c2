package com.ss.android.application.article.view

/**
 * Told of what the user does to an item in a list (open, share, dislike...). Only the type is
 * needed by the code in the build so far (the opinion body views pass it on); its callbacks come
 * with the feed list.
 */
interface ArticleActionListener
