package com.ss.android.framework.statistic;

import java.util.Locale;

/** The region the app serves, from the device's country: Singapore ("SG") has its own hosts. */
public final class RegionConfig {
    private RegionConfig() {
    }

    public static boolean isSgRegion() {
        return "SG".equalsIgnoreCase(Locale.getDefault().getCountry());
    }
}
