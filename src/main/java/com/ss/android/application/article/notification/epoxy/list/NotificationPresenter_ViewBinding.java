/*
 * Connects NotificationPresenter to the views inside its status container: ButterKnife.bind(this,
 * container) creates it, fills the status image, text and placeholder fields, and wires the
 * placeholder's click to onClickRetry.
 */
package com.ss.android.application.article.notification.epoxy.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ss.android.article.master.R;

public class NotificationPresenter_ViewBinding implements Unbinder {
    private NotificationPresenter target;

    private View pagePlaceholderView;

    public NotificationPresenter_ViewBinding(final NotificationPresenter target, View source) {
        this.target = target;

        View view;
        target.mNotificationStatusImage = Utils.findRequiredViewAsType(source, R.id.notification_status_image, "field 'mNotificationStatusImage'", ImageView.class);
        target.mNotificationStatusText = Utils.findRequiredViewAsType(source, R.id.notification_status_text, "field 'mNotificationStatusText'", TextView.class);
        // page_placeholder serves both as the netWorkStatusLayout field and as the retry button;
        // findRequiredView throws if the container lacks it.
        view = Utils.findRequiredView(source, R.id.page_placeholder, "field 'netWorkStatusLayout' and method 'onClickRetry'");
        target.netWorkStatusLayout = view;
        pagePlaceholderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickRetry();
            }
        });
    }

    /**
     * Detaches the click listener and forgets the target; calling it a second time throws
     * IllegalStateException.
     */
    @Override
    public void unbind() {
        NotificationPresenter target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        pagePlaceholderView.setOnClickListener(null);
        pagePlaceholderView = null;
    }
}
