// Stand-in for the maker's router SDK (see Router): a route on its way, its URL and parameters.
package com.bytedance.router;

import android.os.Bundle;

public final class RouteIntent {
    private String url;
    private final Bundle extras = new Bundle();

    public RouteIntent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Bundle getExtras() {
        return extras;
    }
}
