package com.ss.android.framework.impression;

/**
 * Keeps a list's impressions: each list makes one and hands it to its adapter.
 */
public class ImpressionHelper {
}
