/*
 * Epoxy model that carries the follow-request entry's texts, icon resource, tip flag and click
 * listener. bind copies all of them into the NotificationFollowRequestView, and unbind removes
 * only the click listener. Setters call onMutation before storing, so the model follows Epoxy's
 * rule that staged models change only while the controller builds.
 */
package com.ss.android.application.article.notification.epoxy.list;

import android.view.View;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.ss.android.article.master.R;

import java.util.Objects;

/**
 * Epoxy model of the NotificationFollowRequestView entry (hand-kept, as the generated models are):
 * its texts, icon, whether its red tip shows, and its click listener (compared only by whether it
 * is set).
 */
public class NotificationFollowRequestViewModel extends EpoxyModel<NotificationFollowRequestView>
    implements GeneratedModel<NotificationFollowRequestView> {
  private String followText;
  private String subFollowText;
  /**
   * A drawable resource id passed straight to setImageRes; it is 0 when never set.
   */
  private int imageRes;
  private boolean tipsVisible;
  private View.OnClickListener clickListener;

  @Override
  public void bind(NotificationFollowRequestView view) {
    super.bind(view);
    view.setFollowText(followText);
    view.setSubFollowText(subFollowText);
    view.setImageRes(imageRes);
    view.setTipsVisible(tipsVisible);
    // The listener is passed even when null, so each bind sets it anew on a recycled view.
    view.setOnClickListener(clickListener);
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder, NotificationFollowRequestView view, int position) {
  }

  @Override
  public void handlePostBind(NotificationFollowRequestView view, int position) {
  }

  @Override
  public void unbind(NotificationFollowRequestView view) {
    super.unbind(view);
    // Only the listener is cleared; the texts and icon stay until the next bind overwrites them.
    view.setOnClickListener(null);
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.notification_follow_request_view;
  }

  public NotificationFollowRequestViewModel followText(String followText) {
    onMutation();
    this.followText = followText;
    return this;
  }

  public NotificationFollowRequestViewModel subFollowText(String subFollowText) {
    onMutation();
    this.subFollowText = subFollowText;
    return this;
  }

  public NotificationFollowRequestViewModel imageRes(int imageRes) {
    onMutation();
    this.imageRes = imageRes;
    return this;
  }

  public NotificationFollowRequestViewModel tipsVisible(boolean tipsVisible) {
    onMutation();
    this.tipsVisible = tipsVisible;
    return this;
  }

  /**
   * The only getter here, so callers can read the tip flag back from a built model.
   */
  public boolean isTipsVisible() {
    return tipsVisible;
  }

  public NotificationFollowRequestViewModel clickListener(View.OnClickListener clickListener) {
    onMutation();
    this.clickListener = clickListener;
    return this;
  }

  @Override
  public NotificationFollowRequestViewModel id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof NotificationFollowRequestViewModel) || !super.equals(o)) {
      return false;
    }
    NotificationFollowRequestViewModel that = (NotificationFollowRequestViewModel) o;
    // The texts are compared with Objects.equals, so two null texts match. A change of text, icon,
    // tip or listener presence makes the models unequal.
    return imageRes == that.imageRes && tipsVisible == that.tipsVisible
        && Objects.equals(followText, that.followText) && Objects.equals(subFollowText, that.subFollowText)
        && (clickListener == null) == (that.clickListener == null);
  }

  @Override
  public int hashCode() {
    // Objects.hash boxes the int and booleans and takes the listener as a boolean. This matches
    // equals, so equal models hash alike.
    return 31 * super.hashCode() + Objects.hash(followText, subFollowText, imageRes, tipsVisible, clickListener != null);
  }
}
