// Stand-in for the maker's toast utility (com.bytedance.common.utility.ToastUtils): the members the
// app calls.
package com.bytedance.common.utility;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils {
    private ToastUtils() {
    }

    /** Shows the text on the context's application; no context or no text, no toast. */
    public static void showToast(Context context, String text, int duration) {
        if (context == null || text == null) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), text, duration).show();
    }
}
