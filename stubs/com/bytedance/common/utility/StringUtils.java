// Stand-in for the maker's string utility (com.bytedance.common.utility.StringUtils): the members the
// app calls.
package com.bytedance.common.utility;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
