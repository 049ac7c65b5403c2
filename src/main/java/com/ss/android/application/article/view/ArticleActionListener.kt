package com.ss.android.application.article.view

import android.view.View

/**
 * Told of what the user does to an item in a list (open, share, dislike...): it is set as the
 * click listener of the item's views, and told which view opens the item.
 */
interface ArticleActionListener : View.OnClickListener {
    /** [view] is the one whose tap opens the item (a video cover, say). */
    fun attachClickView(view: View)

    /** [view] is the item's large image, whose tap opens the item too; null for none. */
    fun attachImageView(view: View?)
}
