package com.ss.android.framework.locale;

import android.content.Context;
import android.content.res.Configuration;

import com.ss.android.utils.app.AppLocaleManager;

import java.util.Locale;

/**
 * Puts the app's language into a context's resources, so that views built from it show their
 * texts in that language.
 */
public final class LocaleUtils {
    private LocaleUtils() {
    }

    /** Sets the app's locale on the context's resources, when they hold another one. */
    public static void updateLocale(Context context) {
        if (context == null) {
            return;
        }
        Locale locale = AppLocaleManager.getInstance().getCurrentLocale();
        Configuration configuration = context.getResources().getConfiguration();
        if (locale.equals(configuration.getLocales().get(0))) {
            return;
        }
        Configuration updated = new Configuration(configuration);
        updated.setLocale(locale);
        context.getResources().updateConfiguration(updated, context.getResources().getDisplayMetrics());
    }

    /** The same as updateLocale. */
    public static void applyLocale(Context context) {
        updateLocale(context);
    }
}
