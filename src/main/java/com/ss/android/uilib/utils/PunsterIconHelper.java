package com.ss.android.uilib.utils;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ss.android.article.master.R;

/** Marks a user's name with the punster icon (after the name) when the user has a label. */
public final class PunsterIconHelper {
    private PunsterIconHelper() {
    }

    public static void bind(TextView name, String label) {
        if (name == null) {
            return;
        }
        name.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                label == null || label.isEmpty() ? null : ContextCompat.getDrawable(name.getContext(), R.drawable.ic_punster_label), null);
    }
}
