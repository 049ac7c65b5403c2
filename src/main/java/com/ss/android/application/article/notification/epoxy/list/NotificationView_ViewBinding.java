/*
 * Created by ButterKnife.bind(this) in NotificationView.initView to fill the row's child view
 * fields from the inflated layout, and to clear them again on unbind.
 */
package com.ss.android.application.article.notification.epoxy.list;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ss.android.article.master.R;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.ShiningView;

public class NotificationView_ViewBinding implements Unbinder {
    private NotificationView target;

    public NotificationView_ViewBinding(NotificationView target, View source) {
        this.target = target;

        // Each id is required: every layout a subclass returns from getLayout must contain all
        // seven views, or findRequiredViewAsType throws while the row is being constructed.
        target.icon = Utils.findRequiredViewAsType(source, R.id.notification_icon, "field 'icon'", SSImageView.class);
        target.mShiningView = Utils.findRequiredViewAsType(source, R.id.shining_view, "field 'mShiningView'", ShiningView.class);
        target.predefinedIcon = Utils.findRequiredViewAsType(source, R.id.notification_predefined_icon, "field 'predefinedIcon'", SSImageView.class);
        target.iconBadge = Utils.findRequiredViewAsType(source, R.id.notification_icon_badge, "field 'iconBadge'", SSImageView.class);
        target.text = Utils.findRequiredViewAsType(source, R.id.notification_text, "field 'text'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.notification_time, "field 'time'", TextView.class);
        target.iconType = Utils.findRequiredViewAsType(source, R.id.notification_type, "field 'iconType'", SSImageView.class);
    }

    /**
     * Nulls every bound field so the row no longer holds its children; calling it a second time
     * throws IllegalStateException.
     */
    @Override
    public void unbind() {
        NotificationView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.icon = null;
        target.mShiningView = null;
        target.predefinedIcon = null;
        target.iconBadge = null;
        target.text = null;
        target.time = null;
        target.iconType = null;
    }
}
