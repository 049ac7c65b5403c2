/*
 * Holds a notification row's display values and pushes them into a NotificationMediaContentView on
 * bind. Each builder setter calls onMutation before writing its field and returns this for
 * chaining. unbind detaches the click listeners, and handlePostBind runs the optional onBind
 * callback. equals and hashCode are what Epoxy diffs to decide whether a row needs binding again.
 */
package com.ss.android.application.article.notification.epoxy.list;

import android.view.View;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.ss.android.article.master.R;
import java.util.Objects;

/**
 * Epoxy model of a NotificationMediaContentView row: the notification's text, time, emoji, status
 * and icon, the content's picture and the click listeners
 * (hand-kept, as the generated models are). The avatar URL, when set, wins over the icon type.
 * Listeners and the block presenter are compared only by whether they are set.
 */
public class NotificationMediaContentViewModel extends EpoxyModel<NotificationMediaContentView> implements GeneratedModel<NotificationMediaContentView> {
  private String content;
  private String userVerify;
  private int status;
  private int typeEmoji;
  private String time;
  private String thumbUrl;
  private String avatarUrl;
  private int iconType;
  private View.OnClickListener contentClickListener;
  private View.OnClickListener avatarClickListener;
  private OnModelBoundListener<NotificationMediaContentViewModel, NotificationMediaContentView> onModelBoundListener;

  @Override
  public void bind(NotificationMediaContentView view) {
    super.bind(view);
    view.setText(content);
    view.setShiningView(userVerify);
    view.setStatus(status);
    view.setIconType(typeEmoji);
    view.setTime(time);
    view.setThumbUrl(thumbUrl);
    // Only a null avatarUrl falls back to the predefined icon, so clear the URL to null to show
    // iconType instead.
    if (avatarUrl != null) {
      view.setIcon(avatarUrl);
    } else {
      view.setPredefinedIcon(iconType);
    }
    // Null listeners are passed through too, so a recycled view drops the handler that the
    // previous model gave it.
    view.setContentListener(contentClickListener);
    view.setAvatarListener(avatarClickListener);
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder, NotificationMediaContentView view, int position) {
  }

  @Override
  public void handlePostBind(NotificationMediaContentView view, int position) {
    // Runs after bind with the adapter position, so the callback sees the view already filled with
    // this model's values.
    if (onModelBoundListener != null) {
      onModelBoundListener.onModelBound(this, view, position);
    }
  }

  @Override
  public void unbind(NotificationMediaContentView view) {
    // Detaching the listeners on unbind stops a view waiting in the recycle pool from firing this
    // model's handlers.
    super.unbind(view);
    view.setContentListener(null);
    view.setAvatarListener(null);
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.notification_media_content_view;
  }

  public NotificationMediaContentViewModel content(String content) {
    // onMutation comes before the write so that Epoxy can reject a change made after the model was
    // added to a controller; every setter below follows the same order.
    onMutation();
    this.content = content;
    return this;
  }

  public NotificationMediaContentViewModel userVerify(String userVerify) {
    onMutation();
    this.userVerify = userVerify;
    return this;
  }

  public NotificationMediaContentViewModel status(int status) {
    onMutation();
    this.status = status;
    return this;
  }

  public NotificationMediaContentViewModel typeEmoji(int typeEmoji) {
    onMutation();
    this.typeEmoji = typeEmoji;
    return this;
  }

  public NotificationMediaContentViewModel time(String time) {
    onMutation();
    this.time = time;
    return this;
  }

  public NotificationMediaContentViewModel thumbUrl(String thumbUrl) {
    onMutation();
    this.thumbUrl = thumbUrl;
    return this;
  }

  public NotificationMediaContentViewModel avatarUrl(String avatarUrl) {
    onMutation();
    this.avatarUrl = avatarUrl;
    return this;
  }

  public NotificationMediaContentViewModel iconType(int iconType) {
    onMutation();
    this.iconType = iconType;
    return this;
  }

  public NotificationMediaContentViewModel contentClickListener(View.OnClickListener contentClickListener) {
    onMutation();
    this.contentClickListener = contentClickListener;
    return this;
  }

  public NotificationMediaContentViewModel avatarClickListener(View.OnClickListener avatarClickListener) {
    onMutation();
    this.avatarClickListener = avatarClickListener;
    return this;
  }

  public NotificationMediaContentViewModel onBind(OnModelBoundListener<NotificationMediaContentViewModel, NotificationMediaContentView> listener) {
    onMutation();
    this.onModelBoundListener = listener;
    return this;
  }

  /**
   * Overridden only to return this subtype, so an id(...) call can sit in the middle of a setter
   * chain.
   */
  @Override
  public NotificationMediaContentViewModel id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // super.equals must also hold, so two models with the same fields but different ids never
    // compare equal.
    if (!(o instanceof NotificationMediaContentViewModel) || !super.equals(o)) {
      return false;
    }
    NotificationMediaContentViewModel that = (NotificationMediaContentViewModel) o;
    // Listeners count only by whether they are set: two models whose content listeners are
    // different non-null lambdas are equal, so swapping only a listener does not by itself make
    // Epoxy bind again.
    return Objects.equals(content, that.content)
        && Objects.equals(userVerify, that.userVerify)
        && Objects.equals(status, that.status)
        && Objects.equals(typeEmoji, that.typeEmoji)
        && Objects.equals(time, that.time)
        && Objects.equals(thumbUrl, that.thumbUrl)
        && Objects.equals(avatarUrl, that.avatarUrl)
        && Objects.equals(iconType, that.iconType)
        && (contentClickListener == null) == (that.contentClickListener == null)
        && (avatarClickListener == null) == (that.avatarClickListener == null)
        && (onModelBoundListener == null) == (that.onModelBoundListener == null);
  }

  @Override
  public int hashCode() {
    // Hashes the listener presence flags rather than the listeners themselves, which keeps
    // hashCode consistent with equals.
    return 31 * super.hashCode() + Objects.hash(content, userVerify, status, typeEmoji, time, thumbUrl, avatarUrl, iconType, contentClickListener != null, avatarClickListener != null, onModelBoundListener != null);
  }
}
