/*
 * Assigns the presenter's status image and text fields from the views with those ids inside
 * source; unbind clears them again.
 */
package com.ss.android.buzz.notification;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ss.android.article.master.R;

public class BuzzNotificationPresenter_ViewBinding implements Unbinder {
  private BuzzNotificationPresenter target;

  public BuzzNotificationPresenter_ViewBinding(BuzzNotificationPresenter target, View source) {
    this.target = target;

    target.mNotificationStatusImage = Utils.a(source, R.id.notification_status_image, "field 'mNotificationStatusImage'", ImageView.class);
    target.mNotificationStatusText = Utils.a(source, R.id.notification_status_text, "field 'mNotificationStatusText'", TextView.class);
  }

  @Override
  public void unbind() {
    BuzzNotificationPresenter target = this.target;
    // unbind may run only once, because a second call finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNotificationStatusImage = null;
    target.mNotificationStatusText = null;
  }
}
