// Stand-in for the maker's file utility (com.bytedance.common.utility.io.FileUtils), which no
// registry serves: the picture file types the app switches on.
package com.bytedance.common.utility.io;

public final class FileUtils {
    private FileUtils() {
    }

    public enum ImageType {
        JPG,
        PNG,
        GIF
    }
}
