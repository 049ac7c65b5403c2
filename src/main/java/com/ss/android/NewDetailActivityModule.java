/*
 * An abstract holder with no instances for an activity's Dagger Android subcomponent; its factory
 * turns the activity into an injector for it.
 */
package com.ss.android;

import com.ss.android.application.article.detail.NewDetailActivity;

import dagger.android.AndroidInjector;

/** The subcomponent that injects NewDetailActivity (AppComponentImpl keys its factory by NewDetailActivity.class). */
public abstract class NewDetailActivityModule {
    /**
     * The private constructor stops anyone from making the holder.
     */
    private NewDetailActivityModule() {
    }

    public interface NewDetailActivitySubcomponent extends AndroidInjector<NewDetailActivity> {
        interface Factory extends AndroidInjector.Factory<NewDetailActivity> {
            @Override
            NewDetailActivitySubcomponent create(NewDetailActivity instance);
        }
    }
}
