package com.ss.android.application.article.dislike.action;

import android.content.Context;

import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.article.dislike.DislikeManager;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.framework.statistic.event.DislikeReasons;
import com.ss.android.framework.statistic.event.ReportItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Tells the server which items the user does not want, with the reasons given. An item is
 * reported once between two resets, however many of its cells leave the list.
 */
public class DislikeActionHelper {
    private final BatchActionHelper batchActionHelper;
    private final Set<String> reported = new HashSet<>();

    public DislikeActionHelper(Context context, BatchActionHelper batchActionHelper) {
        this.batchActionHelper = batchActionHelper;
    }

    /** Forgets what was reported; called before each new dislike dialog. */
    public void reset() {
        reported.clear();
    }

    public void report(ItemIdInfo item, List<? extends ReportItem> reasons) {
        if (item == null || !reported.add(item.getGroupId() + "-" + item.getItemId())) {
            return;
        }
        List<String> words = new ArrayList<>();
        if (reasons != null) {
            for (ReportItem reason : reasons) {
                if (reason instanceof DislikeManager.Reason) {
                    words.add(((DislikeManager.Reason) reason).key);
                } else if (reason instanceof DislikeReasons.FollowReason) {
                    words.add("unfollow");
                }
            }
        }
        batchActionHelper.doDislike(item, words, null);
    }
}
