/*
 * Static setters that write each dispatching injector into its AbsApplication field, one each for
 * activities, platform fragments and support fragments. These calls are what make AbsApplication's
 * injector getters return non-null, and each call overwrites its field without checks.
 */
package com.ss.android.framework.page;

import android.app.Activity;
import android.app.Fragment;

import dagger.android.DispatchingAndroidInjector;

/** Members injector of AbsApplication, in the shape Dagger generates. */
public final class AbsApplication_MembersInjector {
    private AbsApplication_MembersInjector() {
    }

    public static void injectActivityInjector(AbsApplication instance, DispatchingAndroidInjector<Activity> injector) {
        instance.activityInjector = injector;
    }

    public static void injectFragmentInjector(AbsApplication instance, DispatchingAndroidInjector<Fragment> injector) {
        instance.fragmentInjector = injector;
    }

    public static void injectSupportFragmentInjector(AbsApplication instance,
            DispatchingAndroidInjector<androidx.fragment.app.Fragment> injector) {
        instance.supportFragmentInjector = injector;
    }
}
