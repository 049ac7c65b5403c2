package com.ss.android.application.article.opinion.ugc.draft;

/**
 * A post the user sent, as the lists that show the posted-on item know it: that item's group and
 * item ids.
 */
public interface UgcPost {
    long getGroupId();

    long getItemId();
}
