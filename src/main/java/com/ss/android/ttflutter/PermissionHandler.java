package com.ss.android.ttflutter;

/** Told the answers to the permission requests of a Flutter page (TTFlutterActivity). */
public interface PermissionHandler {
    void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
