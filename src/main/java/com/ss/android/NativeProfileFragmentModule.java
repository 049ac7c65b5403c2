/*
 * A namespace with no instances for a fragment's Dagger Android subcomponent and its factory; no
 * bindings are declared in it.
 */
package com.ss.android;

import com.ss.android.application.app.nativeprofile.NativeProfileFragment;

import dagger.android.AndroidInjector;

/** The subcomponent that injects NativeProfileFragment (AppComponentImpl keys its factory by NativeProfileFragment.class). */
public abstract class NativeProfileFragmentModule {
    private NativeProfileFragmentModule() {
    }

    public interface NativeProfileFragmentSubcomponent extends AndroidInjector<NativeProfileFragment> {
        interface Factory extends AndroidInjector.Factory<NativeProfileFragment> {
            @Override
            NativeProfileFragmentSubcomponent create(NativeProfileFragment instance);
        }
    }
}
