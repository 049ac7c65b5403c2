// Stand-in for Google Play services (not on Maven Central): the result codes of a Play services check.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
