/*
 * Connects FollowView's four child fields to the views in its inflated cell by id, and clears them
 * on unbind. Each lookup is required and typed, so the cell layout must contain an SSImageView
 * avatar_icon, an SSTextView user_name, a FollowButton follow_btn and a ShiningView shining_view,
 * or construction fails.
 */
package com.ss.android.application.article.notification.epoxy.detail;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ss.android.application.app.nativeprofile.follow.FollowButton;
import com.ss.android.article.master.R;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.base.ShiningView;

public class FollowView_ViewBinding implements Unbinder {
    private FollowView target;

    public FollowView_ViewBinding(FollowView target, View source) {
        this.target = target;

        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar_icon, "field 'avatar'",
                SSImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'name'",
                SSTextView.class);
        target.follow = Utils.findRequiredViewAsType(source, R.id.follow_btn, "field 'follow'",
                FollowButton.class);
        target.shiningView = Utils.findRequiredViewAsType(source, R.id.shining_view, "field 'shiningView'",
                ShiningView.class);
    }

    @Override
    public void unbind() {
        FollowView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Dropping target before clearing the fields makes any later unbind throw "Bindings
        // already cleared."
        this.target = null;

        target.avatar = null;
        target.name = null;
        target.follow = null;
        target.shiningView = null;
    }
}
