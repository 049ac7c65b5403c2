package com.ss.android.buzz;

/**
 * A place (point of interest) that a feed is about.
 */
public class PoiItem {
}
