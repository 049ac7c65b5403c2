/*
 * Holds the data for one follow row and pushes it into a FollowView when the list binds it.
 * Chained setters record each assigned field in a bit set and call onMutation before storing the
 * value. On rebinding with an earlier FollowViewModel, only values that changed are pushed to the
 * view, using the same comparisons as equals. Unbinding notifies the unbound listener and detaches
 * the listener and presenter from the view, so a recycled view keeps neither.
 */
package com.ss.android.application.article.notification.epoxy.detail;

import android.view.View;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.ss.android.application.community.blockuser.BlockUserPresenter2;
import com.ss.android.application.social.FollowStatus;
import com.ss.android.article.master.R;

import java.util.BitSet;

public class FollowViewModel extends EpoxyModel<FollowView> implements GeneratedModel<FollowView> {
  private CharSequence text;
  private FollowStatus following;
  private String label;
  private String avatar;
  private String showPunsterIcon;
  private String shiningView;
  private View.OnClickListener contentListener = null;
  private BlockUserPresenter2 blockUserPresenter = null;

  public FollowViewModel() {
  }

  @Override
  public void bind(FollowView followView) {
    super.bind(followView);
    followView.setContentListener(contentListener);
    followView.setBlockUserPresenter(blockUserPresenter);
    followView.setShowPunsterIcon(showPunsterIcon);
    followView.setShiningView(shiningView);
    followView.setAvatar(avatar);
    followView.setFollowing(following);
    followView.setLabel(label);
    followView.setText(text);
  }

  @Override
  public void bind(FollowView holder, EpoxyModel previousModel) {
    if (!(previousModel instanceof FollowViewModel)) {
      bind(holder);
      return;
    }
    FollowViewModel that = (FollowViewModel) previousModel;
    super.bind(holder);
    // Listener and presenter are compared only by whether they are null, so replacing one non-null
    // listener with another does not reach the view here.
    if (contentListener == null != (that.contentListener == null)) {
      holder.setContentListener(contentListener);
    }
    if (blockUserPresenter == null != (that.blockUserPresenter == null)) {
      holder.setBlockUserPresenter(blockUserPresenter);
    }
    if (showPunsterIcon != null ? !showPunsterIcon.equals(that.showPunsterIcon) : that.showPunsterIcon != null) {
      holder.setShowPunsterIcon(showPunsterIcon);
    }
    if (shiningView != null ? !shiningView.equals(that.shiningView) : that.shiningView != null) {
      holder.setShiningView(shiningView);
    }
    if (avatar != null ? !avatar.equals(that.avatar) : that.avatar != null) {
      holder.setAvatar(avatar);
    }
    if (following != null ? !following.equals(that.following) : that.following != null) {
      holder.setFollowing(following);
    }
    if (label != null ? !label.equals(that.label) : that.label != null) {
      holder.setLabel(label);
    }
    if (text != null ? !text.equals(that.text) : that.text != null) {
      holder.setText(text);
    }
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder viewHolder, final FollowView view,
                            final int position) {
  }

  @Override
  public void handlePostBind(final FollowView view, final int position) {
    if (visibilityStateListener != null) {
      visibilityStateListener.onModelBound(this, view, position);
    }
  }

  @Override
  public void unbind(FollowView view) {
    super.unbind(view);
    if (visibilityListener != null) {
      visibilityListener.onModelUnbound(this, view);
    }
    // Cleared after the unbound callback, so the callback still sees the view as it was bound.
    view.setContentListener(null);
    view.setBlockUserPresenter(null);
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.follow_view;
  }

  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    return totalSpanCount;
  }

  public FollowViewModel text(CharSequence text) {
    // Bit 0 marks text as set; the other setters use bits 1 to 6 in declaration order, so the
    // eight-bit set has room for every property.
    allSetProperties.set(0);
    // onMutation runs before the field changes so Epoxy can reject edits to a model already added
    // to a controller.
    onMutation();
    this.text = text;
    return this;
  }

  public FollowViewModel following(FollowStatus following) {
    allSetProperties.set(1);
    onMutation();
    this.following = following;
    return this;
  }

  public FollowViewModel label(String label) {
    allSetProperties.set(2);
    onMutation();
    this.label = label;
    return this;
  }

  public FollowViewModel avatar(String avatar) {
    allSetProperties.set(3);
    onMutation();
    this.avatar = avatar;
    return this;
  }

  public FollowViewModel showPunsterIcon(String showPunsterIcon) {
    allSetProperties.set(4);
    onMutation();
    this.showPunsterIcon = showPunsterIcon;
    return this;
  }

  public FollowViewModel shiningView(String shiningView) {
    allSetProperties.set(5);
    onMutation();
    this.shiningView = shiningView;
    return this;
  }

  public FollowViewModel contentListener(View.OnClickListener contentListener) {
    allSetProperties.set(6);
    onMutation();
    this.contentListener = contentListener;
    return this;
  }

  @Override
  public FollowViewModel id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public FollowViewModel id(CharSequence text) {
    super.id(text);
    return this;
  }

  private OnModelBoundListener<FollowViewModel, FollowView> visibilityStateListener;

  private OnModelUnboundListener<FollowViewModel, FollowView> visibilityListener;
  /**
   * Records which properties were assigned through the setters; it plays no part in equals or
   * hashCode.
   */
  private final BitSet allSetProperties = new BitSet(8);

  @Override
  public boolean equals(final Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof FollowViewModel)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    FollowViewModel that = (FollowViewModel) o;
    if ((visibilityStateListener == null) != (that.visibilityStateListener == null)) {
      return false;
    }
    if ((visibilityListener == null) != (that.visibilityListener == null)) {
      return false;
    }
    if (text != null ? !text.equals(that.text) : that.text != null) {
      return false;
    }
    if (following != null ? !following.equals(that.following) : that.following != null) {
      return false;
    }
    if (label != null ? !label.equals(that.label) : that.label != null) {
      return false;
    }
    if (avatar != null ? !avatar.equals(that.avatar) : that.avatar != null) {
      return false;
    }
    if (showPunsterIcon != null ? !showPunsterIcon.equals(that.showPunsterIcon) : that.showPunsterIcon != null) {
      return false;
    }
    if (shiningView != null ? !shiningView.equals(that.shiningView) : that.shiningView != null) {
      return false;
    }
    if ((contentListener == null) != (that.contentListener == null)) {
      return false;
    }
    if ((blockUserPresenter == null) != (that.blockUserPresenter == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 31 and adds the next field's hash; listener fields add 1 when set
    // and 0 when null, so models differing only in which listener instance they hold hash the
    // same.
    int result = super.hashCode();
    result = 31 * result + (visibilityStateListener != null ? 1 : 0);
    result = 31 * result + (visibilityListener != null ? 1 : 0);
    result = 31 * result + (text != null ? text.hashCode() : 0);
    result = 31 * result + (following != null ? following.hashCode() : 0);
    result = 31 * result + (label != null ? label.hashCode() : 0);
    result = 31 * result + (avatar != null ? avatar.hashCode() : 0);
    result = 31 * result + (showPunsterIcon != null ? showPunsterIcon.hashCode() : 0);
    result = 31 * result + (shiningView != null ? shiningView.hashCode() : 0);
    result = 31 * result + (contentListener != null ? 1 : 0);
    result = 31 * result + (blockUserPresenter != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // Lists each field, then appends the base model's own description.
    return "FollowViewModel_{" +
        "text_CharSequence=" + text +
        ", following_FollowStatus=" + following +
        ", label_String=" + label +
        ", avatar_String=" + avatar +
        ", showPunsterIcon_String=" + showPunsterIcon +
        ", shiningView_String=" + shiningView +
        ", contentListener_OnClickListener=" + contentListener +
        ", blockUserPresenter_IBlockUserPresenter=" + blockUserPresenter +
        "}" + super.toString();
  }
}
