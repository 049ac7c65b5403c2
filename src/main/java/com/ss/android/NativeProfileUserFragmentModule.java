/*
 * Nests a fragment's Dagger Android injector; the factory must be given the fragment instance, and
 * returns the subcomponent whose inject() sets that fragment's fields.
 */
package com.ss.android;

import com.ss.android.application.app.nativeprofile.NativeProfileUserFragment;

import dagger.android.AndroidInjector;

/** The subcomponent that injects NativeProfileUserFragment (AppComponentImpl keys its factory by NativeProfileUserFragment.class). */
public abstract class NativeProfileUserFragmentModule {
    private NativeProfileUserFragmentModule() {
    }

    public interface NativeProfileUserFragmentSubcomponent extends AndroidInjector<NativeProfileUserFragment> {
        interface Factory extends AndroidInjector.Factory<NativeProfileUserFragment> {
            /**
             * The override narrows create's return type to this subcomponent.
             */
            @Override
            NativeProfileUserFragmentSubcomponent create(NativeProfileUserFragment instance);
        }
    }
}
