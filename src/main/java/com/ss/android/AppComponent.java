package com.ss.android;

import com.ss.android.framework.page.AbsApplication;

import dagger.android.AndroidInjector;

/**
 * The application's component: injects the application with the screens' dispatching injectors.
 * AppComponentImpl is its implementation, kept by hand.
 */
public interface AppComponent extends AndroidInjector<AbsApplication> {
    abstract class Builder extends AndroidInjector.Builder<AbsApplication> {
        @Override
        public abstract AppComponent build();
    }
}
