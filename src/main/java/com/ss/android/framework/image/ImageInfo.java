package com.ss.android.framework.image;

import java.util.Objects;

/** An image that the server describes: its address and, when known, its size in pixels. */
public class ImageInfo {
    public String mUri;
    public int mWidth;
    public int mHeight;

    public ImageInfo(String uri, int width, int height) {
        mUri = uri;
        mWidth = width;
        mHeight = height;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImageInfo)) {
            return false;
        }
        ImageInfo other = (ImageInfo) o;
        return mWidth == other.mWidth && mHeight == other.mHeight && Objects.equals(mUri, other.mUri);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mUri, mWidth, mHeight);
    }
}
