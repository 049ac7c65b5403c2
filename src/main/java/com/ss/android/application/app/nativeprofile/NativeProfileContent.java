package com.ss.android.application.app.nativeprofile;

/**
 * A page that can stand as the content of the native profile tab.
 */
public interface NativeProfileContent {
}
