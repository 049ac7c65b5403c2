package com.ss.android.application.app.nativeprofile;

/**
 * What the native profile tab hears from its content: the menu button was tapped.
 */
public interface NativeProfileCallback {
    void onMenuClick();
}
