/*
 * Empty marker type that WebWidgetHook.createViewWidget takes as its text target.
 */
package com.ss.android.widget.webview

interface TextWidgetTarget
