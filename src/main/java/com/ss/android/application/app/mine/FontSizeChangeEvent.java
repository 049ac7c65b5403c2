package com.ss.android.application.app.mine;

/**
 * The user chose another font size for the feed.
 */
public class FontSizeChangeEvent {
}
