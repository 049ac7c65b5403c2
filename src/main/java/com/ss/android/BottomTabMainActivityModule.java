/*
 * Nests a Dagger Android injector; its factory receives the activity instance and returns the
 * subcomponent whose inject() sets that activity's fields.
 */
package com.ss.android;

import com.ss.android.application.app.mainpage.BottomTabMainActivity;

import dagger.android.AndroidInjector;

/** The subcomponent that injects BottomTabMainActivity (AppComponentImpl keys its factory by BottomTabMainActivity.class). */
public abstract class BottomTabMainActivityModule {
    private BottomTabMainActivityModule() {
    }

    public interface BottomTabMainActivitySubcomponent extends AndroidInjector<BottomTabMainActivity> {
        interface Factory extends AndroidInjector.Factory<BottomTabMainActivity> {
            /**
             * Overriding create narrows its return type from AndroidInjector to this subcomponent.
             */
            @Override
            BottomTabMainActivitySubcomponent create(BottomTabMainActivity instance);
        }
    }
}
