/*
 * A single runnable on a main-thread handler turns the pager and posts itself again, so one helper
 * drives at most one pager at a time. Calling start cancels any pending turn before it takes the
 * new pager and interval. Calling stop cancels it and drops the pager, so a turn already queued
 * finds no pager and ends.
 */
package com.ss.android.application.article.feed.holder.card;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.ss.android.application.article.feed.context.ArticleFeedCallback;

/**
 * Turns a banner pager's pages by itself, one every interval; with loop set it goes from the last
 * page back to the first.
 */
public class CardNewsHelper {
    private final Context mContext;
    private final ArticleFeedCallback mListContext;
    private final boolean mLoop;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ViewPager mPager;
    private long mInterval;
    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            // With no pager, no adapter or fewer than two pages, the chain ends here without
            // posting again, so only a new start resumes turning.
            if (mPager == null || mPager.getAdapter() == null || mPager.getAdapter().getCount() < 2) {
                return;
            }
            int next = mPager.getCurrentItem() + 1;
            // Example with 3 pages: from item 2 next is 3, which wraps to 0 when looping; without
            // loop the chain ends on the last page.
            if (next >= mPager.getAdapter().getCount()) {
                if (!mLoop) {
                    return;
                }
                next = 0;
            }
            mPager.setCurrentItem(next, true);
            mHandler.postDelayed(this, mInterval);
        }
    };

    public CardNewsHelper(Context context, ArticleFeedCallback listContext, boolean loop) {
        this.mContext = context;
        this.mListContext = listContext;
        this.mLoop = loop;
    }

    /** Turns pager's pages every intervalMs until stop. */
    public void start(ViewPager pager, long intervalMs) {
        stop();
        mPager = pager;
        mInterval = intervalMs;
        mHandler.postDelayed(mNext, intervalMs);
    }

    public void stop() {
        mHandler.removeCallbacks(mNext);
        mPager = null;
    }
}
