package com.ss.android.application.article.local;

import androidx.fragment.app.Fragment;

/**
 * The local (city) module: the page that picks the city of a local category, which the city
 * module registers.
 */
public class LocalModule {
    private static final LocalModule INSTANCE = new LocalModule();
    private Class<? extends Fragment> cityPickFragmentClass;

    public static LocalModule getInstance() {
        return INSTANCE;
    }

    public void setCityPickFragmentClass(Class<? extends Fragment> fragmentClass) {
        this.cityPickFragmentClass = fragmentClass;
    }

    /** A new city picker page; fails while no city module registered one. */
    public Fragment createCityPickFragment() {
        if (cityPickFragmentClass == null) {
            throw new IllegalStateException("no city picker is registered");
        }
        try {
            return cityPickFragmentClass.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
