package com.ss.android.framework.page;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

/**
 * A pager of fragments that keeps each page's fragment, under its tag, while the pager shows
 * other pages: a page leaving the pager is detached, and attached again when it comes back.
 */
public abstract class ManagedPagerAdapter extends PagerAdapter {
    protected final FragmentManager fragmentManager;
    protected final Context context;
    /** The transaction of the current update of the pager, or null between updates. */
    protected FragmentTransaction c;
    private Fragment currentPrimaryItem;
    private int viewId;

    public ManagedPagerAdapter(FragmentManager fragmentManager, Context context) {
        this.fragmentManager = fragmentManager;
        this.context = context;
    }

    /** The fragment of the page at position, made when the page first shows. */
    public abstract Fragment getItem(int position);

    /** The page's id, which its tag is made from; its position by default. */
    public long getItemId(int position) {
        return position;
    }

    /** The tag the page's fragment is kept under. */
    protected String getItemTag(int position) {
        return makeFragmentName(viewId, getItemId(position));
    }

    protected static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    @Override
    public void startUpdate(ViewGroup container) {
        viewId = container.getId();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (c == null) {
            c = fragmentManager.beginTransaction();
        }
        String tag = getItemTag(position);
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            c.attach(fragment);
        } else {
            fragment = getItem(position);
            c.add(container.getId(), fragment, tag);
        }
        if (fragment != currentPrimaryItem) {
            fragment.setMenuVisibility(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (c == null) {
            c = fragmentManager.beginTransaction();
        }
        c.detach((Fragment) object);
        if (object == currentPrimaryItem) {
            currentPrimaryItem = null;
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
            }
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (c != null) {
            c.commitNowAllowingStateLoss();
            c = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
