package com.ss.android.framework.permission;

import java.util.List;

/** Told the outcome of a runtime permission request. */
public interface PermissionCallback {
    void onGranted();

    /** @param permission the permissions that were refused */
    void onDenied(List<String> permission);
}
