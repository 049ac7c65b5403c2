package com.ss.android.application.article.subscribe;

import android.os.Bundle;

import com.ss.android.application.article.feed.FeedContentFragment;

/**
 * The articles of one subscribe source, on the source's own page (SubscribeSourceDetailActivity):
 * the feed of its category ("category", "category_parameter" arguments), which loads as soon as the
 * page is made, as the pager's current page would.
 */
public class SubscribeSourceFragment extends FeedContentFragment {
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onPageSelected();
    }
}
