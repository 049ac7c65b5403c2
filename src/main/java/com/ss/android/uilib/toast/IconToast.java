package com.ss.android.uilib.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A short toast of an icon beside a message, in the middle of the screen. One IconToast shows one
 * toast at a time: a new show replaces the one still on screen; release hides it.
 */
public class IconToast {
    private final Context context;
    private Toast toast;

    public IconToast(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Shows the icon and the message; anchor is the view of the page it is shown over. */
    public void show(View anchor, int iconId, int msgId) {
        release();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(context);
        icon.setImageResource(iconId);
        layout.addView(icon);
        TextView text = new TextView(context);
        text.setText(msgId);
        layout.addView(text);
        toast = new Toast(context);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void release() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
