/*
 * Fills the presenter's status image and text fields from views inside the layout passed to
 * bindStatusLayout, and clears them on unbind. Both lookups are required and typed, so the status
 * layout must contain notification_status_image as an ImageView and notification_status_text as a
 * TextView, or construction fails.
 */
package com.ss.android.application.article.notification.epoxy.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ss.android.article.master.R;

public class FollowListPresenter_ViewBinding implements Unbinder {
    private FollowListPresenter target;

    public FollowListPresenter_ViewBinding(FollowListPresenter target, View source) {
        this.target = target;

        target.mNotificationStatusImage = Utils.findRequiredViewAsType(source,
                R.id.notification_status_image, "field 'mNotificationStatusImage'",
                ImageView.class);
        target.mNotificationStatusText = Utils.findRequiredViewAsType(source,
                R.id.notification_status_text, "field 'mNotificationStatusText'",
                TextView.class);
    }

    @Override
    public void unbind() {
        FollowListPresenter target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target first means a repeated unbind throws instead of clearing the fields
        // twice.
        this.target = null;

        target.mNotificationStatusImage = null;
        target.mNotificationStatusText = null;
    }
}
