/*
 * Vertical row for the follow-request entry: it inflates its layout into itself, binds the child
 * views, and exposes setters for the title, subtitle, icon and tip indicator.
 */
package com.ss.android.application.article.notification.epoxy.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ss.android.article.master.R;
import com.ss.android.buzz.ui.TipsView;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSTextView;

/**
 * Entry view for follow requests in the notification list.
 */
public class NotificationFollowRequestView extends LinearLayout {
  TipsView tipsView;

  SSTextView followMessage;

  SSTextView subFollowMessage;

  SSImageView followMessageIcon;

  public NotificationFollowRequestView(Context context) {
    // Every constructor funnels into the three-argument one, so inflation happens exactly once per
    // instance.
    this(context, null);
  }

  public NotificationFollowRequestView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public NotificationFollowRequestView(Context context, AttributeSet attrs, int attr) {
    super(context, attrs, attr);

    initViews();
  }

  private void initViews() {
    setOrientation(LinearLayout.VERTICAL);
    // Attaches the inflated layout directly to this LinearLayout.
    inflate(getContext(), getLayout(), this);
    // Must follow inflation, since the child views exist only after the layout is added.
    ButterKnife.bind(this);
  }

  public void setFollowText(String string) {
    followMessage.setText(string);
  }

  public void setSubFollowText(String string) {
    subFollowMessage.setText(string);
  }

  public void setImageRes(int res) {
    followMessageIcon.setImageResource(res);
  }

  @Override
  public void setOnClickListener(OnClickListener l) {
    super.setOnClickListener(l);
  }

  public void setTipsVisible(boolean visible) {
    // GONE rather than INVISIBLE, so a hidden tip takes no space in the row.
    tipsView.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  private int getLayout() {
    return R.layout.notification_follow_request_view_ceil;
  }
}
