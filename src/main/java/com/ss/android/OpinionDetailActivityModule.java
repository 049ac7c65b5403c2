/*
 * Declares only types: the AndroidInjector subcomponent for an activity and the factory that
 * builds one subcomponent for each activity instance passed to create.
 */
package com.ss.android;

import com.ss.android.application.app.opinions.detail.OpinionDetailActivity;

import dagger.android.AndroidInjector;

/** The subcomponent that injects OpinionDetailActivity (AppComponentImpl keys its factory by OpinionDetailActivity.class). */
public abstract class OpinionDetailActivityModule {
    private OpinionDetailActivityModule() {
    }

    public interface OpinionDetailActivitySubcomponent extends AndroidInjector<OpinionDetailActivity> {
        interface Factory extends AndroidInjector.Factory<OpinionDetailActivity> {
            @Override
            OpinionDetailActivitySubcomponent create(OpinionDetailActivity instance);
        }
    }
}
