package com.ss.android.application.app.core;

/** A page inside an activity that may take the back press before its host does. */
public interface PageListener {
    /** True when the page handled the back press, so the host does nothing more. */
    boolean onBackPressed();
}
