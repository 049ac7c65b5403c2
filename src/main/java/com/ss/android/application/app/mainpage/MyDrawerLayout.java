package com.ss.android.application.app.mainpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The main page's drawer: it tells its slide listener how far a drawer is open, while the
 * listener lets it slide.
 */
public class MyDrawerLayout extends DrawerLayout {
    private DrawerSlideListener slideListener;

    public MyDrawerLayout(Context context) {
        this(context, null);
    }

    public MyDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addDrawerListener(new SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                if (slideListener != null && slideListener.canSlide(slideOffset)) {
                    slideListener.onSlide(drawerView, slideOffset);
                }
            }
        });
    }

    public void setDrawerSlideListener(DrawerSlideListener listener) {
        slideListener = listener;
    }

    /** Told the drawer view and how far it is open (0 closed, 1 open). */
    public interface DrawerSlideListener {
        void onSlide(View view, float v);

        boolean canSlide(float xVel);
    }
}
