// Stand-in for the maker's media chooser SDK (com.bytedance.mediachooser), which no registry serves:
// reads a picture file's EXIF block.
package com.bytedance.mediachooser.utils;

import android.media.ExifInterface;

import java.io.IOException;

public final class ExifLoader {
    private ExifLoader() {
    }

    /** The EXIF data of the file at path, or null when it can't be read. */
    public static ExifInterface load(String path) {
        try {
            return new ExifInterface(path);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
