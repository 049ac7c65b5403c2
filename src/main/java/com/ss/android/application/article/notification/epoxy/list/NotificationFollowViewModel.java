/*
 * Epoxy model for a follow notification row. bind copies the text, verification, status, emoji
 * type, time, follow state and block presenter into a NotificationFollowView, picks the avatar or
 * a predefined icon, and sets both click listeners. handlePostBind then reports the bind to an
 * optional listener, and unbind clears only the two click listeners. Each setter calls onMutation
 * before storing its value.
 */
package com.ss.android.application.article.notification.epoxy.list;

import android.view.View;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.ss.android.application.social.FollowStatus;
import com.ss.android.application.community.blockuser.BlockUserPresenter2;
import com.ss.android.article.master.R;
import java.util.Objects;

/**
 * Epoxy model of a NotificationFollowView row: the notification's text, time, emoji, status and
 * icon, the follow state of its user and the click listeners
 * (hand-kept, as the generated models are). The avatar URL, when set, wins over the icon type.
 * Listeners and the block presenter are compared only by whether they are set.
 */
public class NotificationFollowViewModel extends EpoxyModel<NotificationFollowView> implements GeneratedModel<NotificationFollowView> {
  private String content;
  private String userVerify;
  private int status;
  /**
   * Passed to setIconType, unlike iconType, which goes to setPredefinedIcon.
   */
  private int typeEmoji;
  private String time;
  /**
   * Handed through setFollowing to the row's follow button.
   */
  private FollowStatus following;
  private BlockUserPresenter2 blockUserPresenter;
  private String avatarUrl;
  private int iconType;
  private View.OnClickListener contentClickListener;
  private View.OnClickListener avatarClickListener;
  private OnModelBoundListener<NotificationFollowViewModel, NotificationFollowView> onModelBoundListener;

  @Override
  public void bind(NotificationFollowView view) {
    super.bind(view);
    view.setText(content);
    view.setShiningView(userVerify);
    view.setStatus(status);
    view.setIconType(typeEmoji);
    view.setTime(time);
    view.setFollowing(following);
    view.setBlockUserPresenter(blockUserPresenter);
    // An empty string is not null, so it still takes this branch; only a null avatarUrl falls back
    // to the predefined icon for iconType.
    if (avatarUrl != null) {
      view.setIcon(avatarUrl);
    } else {
      view.setPredefinedIcon(iconType);
    }
    // Both listeners are passed on every bind, null included.
    view.setContentListener(contentClickListener);
    view.setAvatarListener(avatarClickListener);
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder, NotificationFollowView view, int position) {
  }

  @Override
  public void handlePostBind(NotificationFollowView view, int position) {
    // Runs after bind, so the listener sees the row with all the fields above applied.
    if (onModelBoundListener != null) {
      onModelBoundListener.onModelBound(this, view, position);
    }
  }

  @Override
  public void unbind(NotificationFollowView view) {
    super.unbind(view);
    // The avatar, texts and follow state stay on the view until the next bind replaces them.
    view.setContentListener(null);
    view.setAvatarListener(null);
  }

  @Override
  protected int getDefaultLayout() {
    // Epoxy inflates this layout for the row, not the content layout named by
    // NotificationFollowView.getLayout.
    return R.layout.notification_follow_view;
  }

  public NotificationFollowViewModel content(String content) {
    onMutation();
    this.content = content;
    return this;
  }

  public NotificationFollowViewModel userVerify(String userVerify) {
    onMutation();
    this.userVerify = userVerify;
    return this;
  }

  public NotificationFollowViewModel status(int status) {
    onMutation();
    this.status = status;
    return this;
  }

  public NotificationFollowViewModel typeEmoji(int typeEmoji) {
    onMutation();
    this.typeEmoji = typeEmoji;
    return this;
  }

  public NotificationFollowViewModel time(String time) {
    onMutation();
    this.time = time;
    return this;
  }

  public NotificationFollowViewModel following(FollowStatus following) {
    onMutation();
    this.following = following;
    return this;
  }

  public NotificationFollowViewModel blockUserPresenter(BlockUserPresenter2 blockUserPresenter) {
    onMutation();
    this.blockUserPresenter = blockUserPresenter;
    return this;
  }

  public NotificationFollowViewModel avatarUrl(String avatarUrl) {
    onMutation();
    this.avatarUrl = avatarUrl;
    return this;
  }

  public NotificationFollowViewModel iconType(int iconType) {
    onMutation();
    this.iconType = iconType;
    return this;
  }

  public NotificationFollowViewModel contentClickListener(View.OnClickListener contentClickListener) {
    onMutation();
    this.contentClickListener = contentClickListener;
    return this;
  }

  public NotificationFollowViewModel avatarClickListener(View.OnClickListener avatarClickListener) {
    onMutation();
    this.avatarClickListener = avatarClickListener;
    return this;
  }

  /**
   * Passing null stops the post-bind reports; it also changes equality, since whether this
   * listener is set is compared.
   */
  public NotificationFollowViewModel onBind(OnModelBoundListener<NotificationFollowViewModel, NotificationFollowView> listener) {
    onMutation();
    this.onModelBoundListener = listener;
    return this;
  }

  @Override
  public NotificationFollowViewModel id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof NotificationFollowViewModel) || !super.equals(o)) {
      return false;
    }
    NotificationFollowViewModel that = (NotificationFollowViewModel) o;
    // Objects.equals on the int fields boxes them and compares their values; the string fields
    // match when both are null.
    return Objects.equals(content, that.content)
        && Objects.equals(userVerify, that.userVerify)
        && Objects.equals(status, that.status)
        && Objects.equals(typeEmoji, that.typeEmoji)
        && Objects.equals(time, that.time)
        && Objects.equals(following, that.following)
        && Objects.equals(avatarUrl, that.avatarUrl)
        && Objects.equals(iconType, that.iconType)
        && (blockUserPresenter == null) == (that.blockUserPresenter == null)
        && (contentClickListener == null) == (that.contentClickListener == null)
        && (avatarClickListener == null) == (that.avatarClickListener == null)
        && (onModelBoundListener == null) == (that.onModelBoundListener == null);
  }

  @Override
  public int hashCode() {
    // Folds the same fields as equals into one hash, with each listener and the presenter reduced
    // to whether it is set, so equal models hash alike.
    return 31 * super.hashCode() + Objects.hash(content, userVerify, status, typeEmoji, time, following, avatarUrl, iconType, blockUserPresenter != null, contentClickListener != null, avatarClickListener != null, onModelBoundListener != null);
  }
}
