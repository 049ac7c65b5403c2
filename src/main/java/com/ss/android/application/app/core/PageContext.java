package com.ss.android.application.app.core;

/** A page that share code may tell apart (the profile page is one). */
public interface PageContext {
}
