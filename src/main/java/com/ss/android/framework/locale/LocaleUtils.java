package com.ss.android.framework.locale;

import android.content.Context;
import android.content.res.Configuration;

import com.ss.android.application.app.core.AppData;

import java.util.Locale;

/**
 * Keeps a context's resources in the app's language.
 */
public class LocaleUtils {
    /** Sets the app's locale on the context's resources, so that strings come in its language. */
    public static void applyLocale(Context context) {
        if (context == null) {
            return;
        }
        Locale locale = AppData.inst().getLocale();
        Configuration config = context.getResources().getConfiguration();
        if (locale != null && !locale.equals(config.locale)) {
            config.setLocale(locale);
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        }
    }
}
