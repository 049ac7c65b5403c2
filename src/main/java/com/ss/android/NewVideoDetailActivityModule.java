/*
 * Nests an activity's Dagger Android injector: create takes the activity, and the returned
 * subcomponent's inject() fills that activity's @Inject fields.
 */
package com.ss.android;

import com.ss.android.application.article.detail.NewVideoDetailActivity;

import dagger.android.AndroidInjector;

/** The subcomponent that injects NewVideoDetailActivity (AppComponentImpl keys its factory by NewVideoDetailActivity.class). */
public abstract class NewVideoDetailActivityModule {
    private NewVideoDetailActivityModule() {
    }

    public interface NewVideoDetailActivitySubcomponent extends AndroidInjector<NewVideoDetailActivity> {
        /**
         * Extending AndroidInjector.Factory keeps this factory usable wherever the generic factory
         * type is expected.
         */
        interface Factory extends AndroidInjector.Factory<NewVideoDetailActivity> {
            @Override
            NewVideoDetailActivitySubcomponent create(NewVideoDetailActivity instance);
        }
    }
}
