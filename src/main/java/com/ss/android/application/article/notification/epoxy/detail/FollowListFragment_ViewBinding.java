/*
 * Binds the fragment's view fields: the constructor looks up the RecyclerView and the status
 * layout by id, and unbind clears them. Each lookup is required and typed, so a missing view or
 * one of the wrong type makes construction fail.
 */
package com.ss.android.application.article.notification.epoxy.detail;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ss.android.article.master.R;

public class FollowListFragment_ViewBinding implements Unbinder {
    private FollowListFragment target;

    public FollowListFragment_ViewBinding(FollowListFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'",
                RecyclerView.class);
        target.statusLayout = Utils.findRequiredViewAsType(source, R.id.notification_status_layout, "field 'statusLayout'",
                ViewGroup.class);
    }

    @Override
    public void unbind() {
        FollowListFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes a second unbind call throw instead of passing silently.
        this.target = null;

        target.recyclerView = null;
        target.statusLayout = null;
    }
}
