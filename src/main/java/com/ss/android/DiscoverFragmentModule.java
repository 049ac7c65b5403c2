/*
 * Nests a fragment's Dagger Android injector: the factory gets the fragment instance and returns a
 * subcomponent that does its member injection.
 */
package com.ss.android;

import com.ss.android.application.article.discovery.DiscoverFragment;

import dagger.android.AndroidInjector;

/** The subcomponent that injects DiscoverFragment (AppComponentImpl keys its factory by DiscoverFragment.class). */
public abstract class DiscoverFragmentModule {
    private DiscoverFragmentModule() {
    }

    public interface DiscoverFragmentSubcomponent extends AndroidInjector<DiscoverFragment> {
        interface Factory extends AndroidInjector.Factory<DiscoverFragment> {
            /**
             * Create is declared again only to return this subcomponent type instead of the
             * generic AndroidInjector.
             */
            @Override
            DiscoverFragmentSubcomponent create(DiscoverFragment instance);
        }
    }
}
