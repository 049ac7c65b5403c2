/*
 * onMeasure walks the children that are not GONE, wraps to a new line when the next child would
 * pass the right padding edge, stops once maxLine lines are full and stores how many children
 * fitted. onLayout repeats the same wrapping walk, places only that many children and gives the
 * rest empty bounds, so the two passes must wrap in the same way.
 */
package com.ss.android.uilib.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, starting a new line when one is full, in at most maxLine
 * lines (0: no limit); the children that do not fit are not shown.
 */
public class HorizontalFlowLayout extends ViewGroup {
    private int maxLine;
    /**
     * This is set by each onMeasure and read by onLayout; it counts only children that are not
     * GONE.
     */
    private int visibleChildCount;

    public HorizontalFlowLayout(Context context) {
        this(context, null);
    }

    public HorizontalFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
        requestLayout();
    }

    /** How many children the last layout showed. */
    public int getVisibleChildCount() {
        return visibleChildCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // With no width limit every child fits on the first line.
            width = Integer.MAX_VALUE;
        }
        int right = width - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        int lines = 1;
        int maxRight = 0;
        visibleChildCount = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // The x check puts a child wider than the whole line on a line of its own rather than
            // leaving an empty line before it.
            if (x > getPaddingLeft() && x + w > right) {
                // With maxLine 2, the child that would start a third line ends the loop, and
                // neither it nor any later child is counted.
                if (maxLine > 0 && lines >= maxLine) {
                    break;
                }
                lines++;
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            x += w;
            maxRight = Math.max(maxRight, x);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            visibleChildCount++;
        }
        // Unless the width is exact, the view is as wide as its widest line plus the right
        // padding, but no wider than the width it was offered.
        int measuredWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(widthMeasureSpec) : Math.min(width, maxRight + getPaddingRight());
        // The height is the top of the last line plus that line's tallest child plus the bottom
        // padding.
        setMeasuredDimension(measuredWidth, resolveSize(y + lineHeight + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int right = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        int shown = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            if (x > getPaddingLeft() && x + w > right) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            if (shown++ < visibleChildCount) {
                child.layout(x, y, x + w, y + child.getMeasuredHeight());
            } else {
                // A child past the count gets zero-size bounds at the origin, so it takes no room
                // and cannot be seen.
                child.layout(0, 0, 0, 0);
            }
            x += w;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
