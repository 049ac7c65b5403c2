/*
 * Fills the follow-request view's fields from its own layout when built and nulls them on unbind;
 * a second unbind throws.
 */
package com.ss.android.application.article.notification.epoxy.list;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ss.android.article.master.R;
import com.ss.android.buzz.ui.TipsView;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSTextView;

/**
 * Binds the follow-request entry's four views by id from its inflated layout (hand-kept, as
 * Butter Knife generates them).
 */
public class NotificationFollowRequestView_ViewBinding implements Unbinder {
  private NotificationFollowRequestView target;

  public NotificationFollowRequestView_ViewBinding(NotificationFollowRequestView target) {
    // The view is both the target and the root that is searched for the child views.
    this(target, target);
  }

  public NotificationFollowRequestView_ViewBinding(NotificationFollowRequestView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, naming the
    // field in its message, so a layout change fails at bind time.
    target.tipsView = Utils.findRequiredViewAsType(source, R.id.tips_view, "field 'tipsView'", TipsView.class);
    target.followMessage = Utils.findRequiredViewAsType(source, R.id.follow_message, "field 'followMessage'", SSTextView.class);
    target.subFollowMessage = Utils.findRequiredViewAsType(source, R.id.sub_follow_message, "field 'subFollowMessage'", SSTextView.class);
    target.followMessageIcon = Utils.findRequiredViewAsType(source, R.id.follow_message_icon, "field 'followMessageIcon'", SSImageView.class);
  }

  @Override
  public void unbind() {
    NotificationFollowRequestView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind hit the check above.
    this.target = null;

    target.tipsView = null;
    target.followMessage = null;
    target.subFollowMessage = null;
    target.followMessageIcon = null;
  }
}
