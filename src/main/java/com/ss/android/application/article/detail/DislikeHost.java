package com.ss.android.application.article.detail;

/**
 * A page (a feed list or its activity) that hosts the dislike dialog of its items; DislikeManager
 * is handed the host with each dialog.
 */
public interface DislikeHost {
}
