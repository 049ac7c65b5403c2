// Stand-in for the maker's media chooser SDK (com.bytedance.mediachooser), which no registry serves:
// the options of an open chooser (how many items may be picked, and for which kind of post).
package com.bytedance.mediachooser;

import com.ss.android.article.ugc.UgcType;

public final class MediaChooserOptions {
    private final int maxCount;
    private final UgcType ugcType;

    public MediaChooserOptions(int maxCount, UgcType ugcType) {
        this.maxCount = maxCount;
        this.ugcType = ugcType;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public UgcType getUgcType() {
        return ugcType;
    }
}
