/*
 * Groups a per-activity Dagger Android subcomponent with its factory; the class is abstract with a
 * private constructor and serves only as a namespace.
 */
package com.ss.android;

import com.ss.android.buzz.browser.BuzzBrowserActivity;

import dagger.android.AndroidInjector;

/** The subcomponent that injects BuzzBrowserActivity (AppComponentImpl keys its factory by BuzzBrowserActivity.class). */
public abstract class BuzzBrowserActivityModule {
    private BuzzBrowserActivityModule() {
    }

    public interface BuzzBrowserActivitySubcomponent extends AndroidInjector<BuzzBrowserActivity> {
        /**
         * Each create call yields a subcomponent tied to the one activity passed in.
         */
        interface Factory extends AndroidInjector.Factory<BuzzBrowserActivity> {
            @Override
            BuzzBrowserActivitySubcomponent create(BuzzBrowserActivity instance);
        }
    }
}
