/*
 * Fills a panel with one text row per category of the tab whose id comes in the fragment
 * arguments, selecting the row whose category id matches the current item passed in. When a
 * fragment transaction animates it, onCreateAnimation builds a vertical slide sized by the panel's
 * own height. The listener field is read each time a slide is built, so it must be set before the
 * transaction runs.
 */
package com.ss.android.application.article.category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ss.android.application.app.mainpage.CategoryTabManager;
import com.ss.android.article.master.R;

/**
 * The category panel that opens over a tab's pager: the tab's categories ("bundle_tab_id"), the
 * current one ("category_current_item") marked. It slides in from the top and out again; the
 * animation listener is told about both slides.
 */
public class CategoryDragController extends Fragment {
    private Animation.AnimationListener animationListener;

    public void setAnimationListener(Animation.AnimationListener listener) {
        this.animationListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.category_drag_panel, container, false);
        LinearLayout items = view.findViewById(R.id.category_panel_items);
        Bundle args = getArguments();
        // Without arguments the tab id falls back to 0 and no row is marked current.
        int tabId = args != null ? args.getInt("bundle_tab_id") : 0;
        CategoryItem current = args != null ? (CategoryItem) args.getParcelable("category_current_item") : null;
        for (CategoryItem item : CategoryTabManager.INSTANCE.getCategories(tabId).values()) {
            TextView text = (TextView) inflater.inflate(R.layout.category_drag_panel_item, items, false);
            text.setText(item.name);
            // Rows are matched by category id, not by instance, because the current item arrives
            // as a parcelled copy.
            text.setSelected(current != null && item.category.equals(current.category));
            items.addView(text);
        }
        return view;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // A transit of 0 means the transaction set no transition, so the panel appears without a
        // slide.
        if (transit == 0) {
            return null;
        }
        // Y values are fractions of the panel's height: entering moves from -1 (fully above) to 0,
        // and leaving moves from 0 to -1.
        Animation animation = enter
                ? new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f)
                : new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
        animation.setDuration(200);
        // A null listener leaves the slide unobserved.
        animation.setAnimationListener(animationListener);
        return animation;
    }
}
