/*
 * Uses the base feed paint and screen-minus-32-dp width unchanged.
 */
package com.ss.android.application.article.feed.holder.feed.venus.paint

class DefaultTextPaintProvider: FeedTextPaintProvider() {
}
