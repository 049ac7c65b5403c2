package com.ss.android.application.article.category;

/**
 * What listens to a category strip.
 */
public interface CategoryTabListener {
    /** The page that owns the strip, handed to its category pages. */
    interface CategoryTabSelectCallback {
    }
}
