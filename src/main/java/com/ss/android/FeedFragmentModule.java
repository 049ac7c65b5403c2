package com.ss.android;

import com.ss.android.application.article.feed.FeedFragment;

import dagger.android.AndroidInjector;

/** The subcomponent that injects FeedFragment (AppComponentImpl keys its factory by FeedFragment.class). */
public abstract class FeedFragmentModule {
    private FeedFragmentModule() {
    }

    public interface FeedFragmentSubcomponent extends AndroidInjector<FeedFragment> {
        interface Factory extends AndroidInjector.Factory<FeedFragment> {
            @Override
            FeedFragmentSubcomponent create(FeedFragment instance);
        }
    }
}
