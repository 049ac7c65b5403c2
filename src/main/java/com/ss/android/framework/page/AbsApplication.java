/*
 * Application base implementing Dagger's HasActivityInjector and HasFragmentInjector by handing
 * out the dispatching injectors held in three package-private fields.
 * AbsApplication_MembersInjector sets these fields, so each getter returns null until injection
 * has run.
 */
package com.ss.android.framework.page;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasActivityInjector;
import dagger.android.HasFragmentInjector;

/** The application base that hands screens their injectors (filled by AppComponentImpl). */
public abstract class AbsApplication extends Application
        implements HasActivityInjector, HasFragmentInjector {
    DispatchingAndroidInjector<Activity> activityInjector;
    DispatchingAndroidInjector<Fragment> fragmentInjector;
    DispatchingAndroidInjector<androidx.fragment.app.Fragment> supportFragmentInjector;

    @Override
    public AndroidInjector<Activity> activityInjector() {
        return activityInjector;
    }

    @Override
    public AndroidInjector<Fragment> fragmentInjector() {
        return fragmentInjector;
    }

    public AndroidInjector<androidx.fragment.app.Fragment> supportFragmentInjector() {
        return supportFragmentInjector;
    }
}
