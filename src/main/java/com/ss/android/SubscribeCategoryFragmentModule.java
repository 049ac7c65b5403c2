/*
 * A namespace for a fragment's Dagger Android subcomponent and factory; the holder has no
 * instances and declares no bindings.
 */
package com.ss.android;

import com.ss.android.application.article.subscribe.SubscribeCategoryFragment;

import dagger.android.AndroidInjector;

/** The subcomponent that injects SubscribeCategoryFragment (AppComponentImpl keys its factory by SubscribeCategoryFragment.class). */
public abstract class SubscribeCategoryFragmentModule {
    private SubscribeCategoryFragmentModule() {
    }

    public interface SubscribeCategoryFragmentSubcomponent extends AndroidInjector<SubscribeCategoryFragment> {
        interface Factory extends AndroidInjector.Factory<SubscribeCategoryFragment> {
            /**
             * Redeclared so create returns this subcomponent type; its argument is the fragment
             * that the result injects.
             */
            @Override
            SubscribeCategoryFragmentSubcomponent create(SubscribeCategoryFragment instance);
        }
    }
}
