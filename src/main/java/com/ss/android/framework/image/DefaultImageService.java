/*
 * Declares an ImageService implementation that adds no fields or methods of its own.
 */
package com.ss.android.framework.image;

import com.ss.android.framework.image.service.ImageService;

public class DefaultImageService implements ImageService {
}
