package com.ss.android.detailaction;

/**
 * Where on a page an action bar sits.
 */
public class PagePosition {
}
