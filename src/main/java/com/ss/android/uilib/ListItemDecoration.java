package com.ss.android.uilib;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.uilib.utils.ViewUtils;

/** Spaces a list's rows: a gap of the given dp under each row. */
public class ListItemDecoration extends RecyclerView.ItemDecoration {
    private final int gap;

    public ListItemDecoration(Context context, int gapDp) {
        gap = (int) ViewUtils.dpToPx(context, gapDp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, gap);
    }
}
