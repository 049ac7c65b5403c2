// Stand-in for the maker's router SDK (see Router): sees each route before it opens.
package com.bytedance.router;

import android.content.Context;

public interface IInterceptor {
    /** May change the route; returns true when it handled the route itself, so it is not opened. */
    boolean intercept(Context context, RouteIntent routeIntent);
}
