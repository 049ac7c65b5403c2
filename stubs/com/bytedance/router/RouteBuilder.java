// Stand-in for the maker's router SDK (see Router): collects a route's parameters, then opens it.
package com.bytedance.router;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

public final class RouteBuilder {
    private final Context context;
    private final RouteIntent routeIntent;

    RouteBuilder(Context context, String url) {
        this.context = context;
        this.routeIntent = new RouteIntent(url);
    }

    public RouteBuilder withParam(String key, String value) {
        routeIntent.getExtras().putString(key, value);
        return this;
    }

    public RouteBuilder withParam(String key, int value) {
        routeIntent.getExtras().putInt(key, value);
        return this;
    }

    public RouteBuilder withParam(String key, long value) {
        routeIntent.getExtras().putLong(key, value);
        return this;
    }

    public RouteBuilder withParam(String key, boolean value) {
        routeIntent.getExtras().putBoolean(key, value);
        return this;
    }

    public RouteBuilder withParam(String key, Parcelable value) {
        routeIntent.getExtras().putParcelable(key, value);
        return this;
    }

    public RouteBuilder withParam(String key, Serializable value) {
        routeIntent.getExtras().putSerializable(key, value);
        return this;
    }

    public RouteBuilder withParam(String key, Bundle value) {
        routeIntent.getExtras().putBundle(key, value);
        return this;
    }

    /** Adds every entry of the bundle (if any) as a parameter. */
    public RouteBuilder withParam(Bundle bundle) {
        if (bundle != null) {
            routeIntent.getExtras().putAll(bundle);
        }
        return this;
    }

    public RouteIntent getRouteIntent() {
        return routeIntent;
    }

    /** Opens the page; false when no page takes the URL or an interceptor took it. */
    public boolean open() {
        return Router.open(context, routeIntent);
    }
}
