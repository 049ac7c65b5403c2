package com.ss.android.application.article.category;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.article.master.R;

/**
 * The row of category tabs above a tab's pager, one tab per category, with an indicator line under
 * the selected one that follows the pager as it scrolls.
 */
public class CategoryTabStrip extends HorizontalScrollView {

    /**
     * Gives the strip the category shown at each position.
     */
    public interface CategoryTabStripListener {
        CategoryItem getCategoryItem(int position);
    }

    /**
     * Told when the user taps a tab.
     */
    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private int selectedPosition;
    private float selectedOffset;
    private OnTabClickListener onTabClickListener;

    public CategoryTabStrip(Context context) {
        this(context, null);
    }

    public CategoryTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        indicatorPaint.setColor(Color.parseColor("#FFE8452C"));
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.onTabClickListener = listener;
    }

    /**
     * Rebuilds the tabs for count categories, named as the listener gives them; the first one is
     * selected.
     */
    /** The ids of the first tabs, by position, so that a tab can be found by its place on the strip. */
    private static final int[] TAB_IDS = {R.id.category_tab_0, R.id.category_tab_1, R.id.category_tab_2, R.id.category_tab_3, R.id.category_tab_4};

    public void setTabs(CategoryTabStripListener listener, int count) {
        tabsContainer.removeAllViews();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < count; i++) {
            CategoryItem item = listener.getCategoryItem(i);
            TextView tab = new TextView(getContext());
            if (i < TAB_IDS.length) {
                tab.setId(TAB_IDS[i]);
            }
            tab.setText(item != null ? item.name : "");
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTabClickListener != null) {
                        onTabClickListener.onTabClick(position);
                    }
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        selectedPosition = 0;
        selectedOffset = 0f;
        updateTabColors();
        invalidate();
    }

    public int getTabCount() {
        return tabsContainer.getChildCount();
    }

    public View getTabAt(int position) {
        return tabsContainer.getChildAt(position);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Moves the indicator to position, offset (0 to 1) of the way toward the next tab, as the pager
     * reports its scroll. The tab texts and the scroll position follow when the position changes,
     * or always when force is set.
     */
    public void updateIndicator(int position, float offset, boolean force) {
        if (position < 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        boolean changed = position != selectedPosition;
        selectedPosition = position;
        selectedOffset = offset;
        if (changed || force) {
            updateTabColors();
            View tab = tabsContainer.getChildAt(position);
            smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
        }
        invalidate();
    }

    private void updateTabColors() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(i == selectedPosition ? Color.parseColor("#FF222222") : Color.parseColor("#FF888888"));
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = tabsContainer.getChildAt(selectedPosition);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(selectedPosition + 1);
        if (next != null && selectedOffset > 0f) {
            left += (next.getLeft() - left) * selectedOffset;
            right += (next.getRight() - right) * selectedOffset;
        }
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
