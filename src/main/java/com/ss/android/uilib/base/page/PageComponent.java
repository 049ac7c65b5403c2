package com.ss.android.uilib.base.page;

/**
 * A page of the app (a fragment) that a list's adapter belongs to.
 */
public interface PageComponent {
}
