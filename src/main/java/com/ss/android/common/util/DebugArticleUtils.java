package com.ss.android.common.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The debug list of each category: the groups that the debug tools marked, added with ban false
 * and taken off with ban true.
 */
public class DebugArticleUtils {
    private static final Map<String, Set<Long>> DEBUG_GROUPS = new HashMap<>();

    public static synchronized void update(long[] groupIds, String category, boolean ban) {
        Set<Long> groups = DEBUG_GROUPS.get(category);
        if (groups == null) {
            groups = new HashSet<>();
            DEBUG_GROUPS.put(category, groups);
        }
        for (long groupId : groupIds) {
            if (ban) {
                groups.remove(groupId);
            } else {
                groups.add(groupId);
            }
        }
    }
}
