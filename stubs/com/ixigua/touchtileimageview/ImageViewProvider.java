// Stand-in for the maker's zoomable image view library (com.ixigua.touchtileimageview), which no
// registry serves: the callback through which an image viewer finds the on-screen view of an image.
package com.ixigua.touchtileimageview;

import android.view.View;

public abstract class ImageViewProvider {
    /** The view that shows the image at index, or null when it is not on screen. */
    public abstract View getImageView(Object index);
}
