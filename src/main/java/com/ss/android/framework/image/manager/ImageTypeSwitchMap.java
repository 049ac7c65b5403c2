/*
 * Maps FileUtils.ImageType ordinals to small case numbers for switch statements: JPG gives 1, PNG
 * gives 2, GIF gives 3, and every other type keeps the array default 0.
 */
package com.ss.android.framework.image.manager;

import com.bytedance.common.utility.io.FileUtils;

public final class ImageTypeSwitchMap {
    public static final int[] $SwitchMap$com$bytedance$common$utility$io$FileUtils$ImageType = new int[FileUtils.ImageType.values().length];

    static {
        $SwitchMap$com$bytedance$common$utility$io$FileUtils$ImageType[FileUtils.ImageType.JPG.ordinal()] = 1;
        $SwitchMap$com$bytedance$common$utility$io$FileUtils$ImageType[FileUtils.ImageType.PNG.ordinal()] = 2;
        $SwitchMap$com$bytedance$common$utility$io$FileUtils$ImageType[FileUtils.ImageType.GIF.ordinal()] = 3;
    }
}
