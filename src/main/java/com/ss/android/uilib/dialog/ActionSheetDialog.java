package com.ss.android.uilib.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A dialog that lists options under a title, one row each: a row either runs its action (the
 * sheet closes first) or can be ticked, for choices read when another row runs. Each row carries
 * the view id its caller gives.
 */
public class ActionSheetDialog extends BaseDialog {
    private final LinearLayout list;

    public ActionSheetDialog(Context context, CharSequence title) {
        super(context, 0);
        list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(16);
        list.setPadding(0, dp(8), 0, dp(8));
        if (title != null) {
            TextView titleView = new TextView(getContext());
            titleView.setText(title);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            titleView.setPadding(padding, dp(8), padding, dp(8));
            list.addView(titleView);
        }
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(list);
        setContentView(scroll, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** A row that closes the sheet, then runs action. */
    public ActionSheetDialog addAction(int id, CharSequence text, Runnable action) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setOnClickListener(v -> {
            dismiss();
            action.run();
        });
        addRow(row, id);
        return this;
    }

    /** A row the user can tick; isChecked(id) reads it. */
    public ActionSheetDialog addCheck(int id, CharSequence text) {
        CheckBox row = new CheckBox(getContext());
        row.setText(text);
        addRow(row, id);
        return this;
    }

    public boolean isChecked(int id) {
        View row = list.findViewById(id);
        return row instanceof CheckBox && ((CheckBox) row).isChecked();
    }

    private void addRow(TextView row, int id) {
        row.setId(id);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        row.setPadding(dp(16), dp(12), dp(16), dp(12));
        list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }
}
