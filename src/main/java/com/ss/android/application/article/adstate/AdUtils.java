package com.ss.android.application.article.adstate;

import com.ss.android.application.article.ad.model.ad.AdInfo;
import com.ss.android.application.article.article.CellRef;

/** Carries an ad's display state over from the copy already in the list. */
public final class AdUtils {
    private AdUtils() {
    }

    public static void copyAdState(AdInfo target, AdInfo source) {
        if (target == null || source == null) {
            return;
        }
        target.hidden = source.hidden;
    }

    /** An ad without an id can't be shown; with force, any ad is shown again. */
    public static void refreshAdState(CellRef cellRef, boolean force) {
        if (cellRef == null || cellRef.ad == null) {
            return;
        }
        if (force) {
            cellRef.ad.hidden = false;
        } else if (cellRef.ad.id <= 0L) {
            cellRef.ad.hidden = true;
        }
    }
}
