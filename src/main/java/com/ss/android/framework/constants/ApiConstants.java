package com.ss.android.framework.constants;

/** Hosts of the app's API. */
public final class ApiConstants {
    private ApiConstants() {
    }

    /** The host article details are fetched from when no other is configured. */
    public static final String PRIMARY_HOST = "api.service.example";
}
