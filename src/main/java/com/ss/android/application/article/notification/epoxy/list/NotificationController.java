/*
 * Turns a notification list into Epoxy rows: an optional follow-request entry first, then one row
 * per notification, then a load-more footer while more pages exist. Callers set the list, footer
 * status, extras JSON, block presenter and load-more listener, then request a model build;
 * buildModels reads those fields each time. Each row gets click listeners that open its link
 * through the schema dispatcher, report click events, set the item's status to 2 and rebuild the
 * models. Rows also report an impression event from their bound callback.
 */
package com.ss.android.application.article.notification.epoxy.list;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.OnModelBoundListener;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.app.schema.SchemaDispatcher;
import com.ss.android.application.app.settings.SettingsProvider;
import com.ss.android.application.article.notification.NotificationList;
import com.ss.android.application.community.blockuser.BlockUserPresenter2;
import com.ss.android.article.master.R;
import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.buzz.account.UserAccount;
import com.ss.android.buzz.browser2.BrowserConfig;
import com.ss.android.buzz.event.BuzzEvents;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticEvents;
import com.ss.android.framework.statistic.params.EventParamHelper;
import com.ss.android.utils.ExceptionReporter;
import com.ss.android.utils.app.DateTimeFormat;
import com.ss.android.utils.kit.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Controller for notifications.
 */
public class NotificationController extends EpoxyController {
  public static final String TAG = "NotificationController";

  final Context mContext;
  private final DateTimeFormat mDateTimeFormat;
  private final EventParamHelper mHelper;
  private JSONObject mExtJson;
  private NotificationList mList;
  int mFooterStatus;
  NotificationList.NotificationHeader mHeader;
  FooterLoadMoreListener mListener;
  private BlockUserPresenter2 mBlockUserPresenter;

  FooterModel footer;

  public NotificationController(Context context, EventParamHelper helper) {
    mDateTimeFormat = new DateTimeFormat(context);
    mContext = context;
    mHelper = helper;
  }

  @Override
  protected void buildModels() {
    // The follow-request entry is added even when no list has been set yet.
    addFollowRequestModel();
    if (mList == null) {
      return;
    }

    for (NotificationList.NotificationItem item : mList.mNotifications) {
      // A failing item is reported and skipped so one bad entry does not stop the rest of the list
      // from building.
      try {
        addModel(item);
      } catch (Exception ex) {
        ExceptionReporter.report(ex);
      }
    }

    // Reuses the footer field rather than a new model; it is added only while the list reports
    // more pages.
    footer.status(mFooterStatus)
        .onBind(new OnModelBoundListener<FooterModel, NotificationListFooter>() {
          @Override
          public void onModelBound(FooterModel foote, NotificationListFooter currentView, final int position) {
            // Binding the footer while status is 0 asks for the next page, so scrolling it into
            // view loads more; other statuses trigger nothing here.
            if (mFooterStatus == 0) {
              mListener.onLoadMore();
            }
          }
        })
        .loadMoreListener(mListener).addIf(mList.mHasMore, this);
  }

  public boolean isEmpty() {
    // True both before any list is set and when the set list has no notifications.
    return mList == null || mList.mNotifications.isEmpty();
  }

  public void setFooterLoadMoreListener(FooterLoadMoreListener listener) {
    mListener = listener;
  }

  JSONObject getCommonParam() {
    return mExtJson;
  }

  public void setExtJson(JSONObject extJson) {
    mExtJson = extJson;
  }

  public void setNotificationList(NotificationList list) {
    mList = list;
  }

  public void setFooterStatus(int footerStatus) {
    mFooterStatus = footerStatus;
  }

  private void addModel(NotificationList.NotificationItem item) {
    // Type 110 gets the follow row; every other type, including 111, uses the media content row.
    if (item.mType == 110) {
      addFollowModel(item);
    } else {
      addMediaContentModel(item);
    }
  }

  private void addFollowRequestModel() {
    if (!AppConfig.followRequestEnabled) {
      return;
    }
    UserAccount buzzLoginUserAccount = UserAccount.current;
    // Only a known account that is logged out hides the entry; a null current account still shows
    // it.
    if (buzzLoginUserAccount != null && !buzzLoginUserAccount.isLogin()) {
      return;
    }
    // The header is created once and reused, so its showTips flag survives rebuilds; the tip
    // starts visible when the stored follow-request count is above 0.
    if (mHeader == null) {
      // 69905 is the fixed model id of the follow request entry
      mHeader = new NotificationList.NotificationHeader(69905, R.string.buzz_follow_requests, R.string.buzz_follow_requests_text,
          R.drawable.ic_notification_follow, SettingsProvider.getInstance().followRequestCount.getValue() > 0);
    }
    NotificationFollowRequestViewModel model = new NotificationFollowRequestViewModel().id(mHeader.id)
        .followText(mContext.getString(mHeader.titleRes)).subFollowText(mContext.getString(mHeader.textRes))
        .imageRes(mHeader.iconRes).tipsVisible(mHeader.showTips);
    bindClickListener(model);
    model.addTo(this);
  }

  private void bindClickListener(final NotificationFollowRequestViewModel model) {
    model.clickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Opens the browser activity, then, if the header exists, reports the click with the tip
        // state as it was before clearing, hides the tip, rebuilds and resets the stored count to
        // 0.
        Intent intent = new Intent(mContext, BrowserConfig.Companion.getActivityClass());
        mContext.startActivity(intent);
        if (mHeader != null) {
          sendFollowRequestEvent(model);
          mHeader.showTips = false;
          requestModelBuild();
          SettingsProvider.getInstance().followRequestCount.setValue(0);
        }
      }
    });
  }

  void sendFollowRequestEvent(NotificationFollowRequestViewModel model) {
    // 1 when the red tip was shown on the clicked model, else 0.
    int isShowRed = model.isTipsVisible() ? 1 : 0;
    EventReporter.postEvent(new BuzzEvents.FollowRequestClickEvent(isShowRed));
  }

  private void addFollowModel(final NotificationList.NotificationItem item) {
    NotificationFollowViewModel model = new NotificationFollowViewModel().id(item.mMsgId)
        .content(item.mContent).userVerify(item.mUser.mUserVerify)
        .status((int) item.mStatus)
        .typeEmoji(getTypeEmoji(item))
        .time(mDateTimeFormat.formatTime(item.mCreateTime))
        .following(item.getUserStatus())
        .onBind(new OnModelBoundListener<NotificationFollowViewModel, NotificationFollowView>() {
          @Override
          public void onModelBound(NotificationFollowViewModel followViewModel, final NotificationFollowView currentView, final int position) {
            // An impression is reported only when the view is not yet attached to a window at bind
            // time.
            boolean isVisibleToUser = !ViewCompat.isAttachedToWindow(currentView);

            if (isVisibleToUser) {
              StatisticEvents.NotificationImpressionEvent clickEvent = new StatisticEvents.NotificationImpressionEvent();
              clickEvent.combineJsonObjectV3(item.mLogPb);
              EventReporter.onEvent(mContext, clickEvent);
            }
          }
        });
    bindIcon(model, item);
    bindOnClickListener(model, item);
    model.addTo(this);
  }

  private void addMediaContentModel(final NotificationList.NotificationItem item) {
    NotificationMediaContentViewModel model = new NotificationMediaContentViewModel().id(item.mMsgId)
        .content(item.mContent).userVerify(item.mUser.mUserVerify)
        .typeEmoji(getTypeEmoji(item))
        .status((int) item.mStatus)
        .time(mDateTimeFormat.formatTime(item.mCreateTime))
        .onBind(new OnModelBoundListener<NotificationMediaContentViewModel, NotificationMediaContentView>() {
          @Override
          public void onModelBound(NotificationMediaContentViewModel mediaContentViewModel, final NotificationMediaContentView currentView, final int position) {
            boolean isVisibleToUser = !ViewCompat.isAttachedToWindow(currentView);

            if (isVisibleToUser) {
              StatisticEvents.NotificationImpressionEvent clickEvent = new StatisticEvents.NotificationImpressionEvent();
              clickEvent.combineJsonObjectV3(item.mLogPb);
              EventReporter.onEvent(mContext, clickEvent);
            }
          }
        });

    bindIcon(model, item);
    bindMediaContent(model, item);
    bindOnClickListener(model, item);
    model.addTo(this);
  }

  private int getTypeEmoji(NotificationList.NotificationItem item) {
    // Maps notification types to an emoji drawable, for example 41 and 42 both give the thumbs-up;
    // unknown types return -1.
    switch (item.mType) {
      case 41:
      case 42:
        return R.drawable.thumbs_up;
      case 32:
        return R.drawable.speech_balloon;
      case 304:
        return R.drawable.notification_mention;
      case 307:
        return R.drawable.writing_hand;
      case 110:
      case 111:
        return R.drawable.waving_hand_sign;
      default:
        return -1;
    }
  }

  private void bindIcon(NotificationMediaContentViewModel model, NotificationList.NotificationItem item) {
    // Icon type 4 with a user shows that user's avatar URL; otherwise the icon type is passed
    // through to the model.
    if (item.mUser != null && item.mIconType == 4) {
      model.avatarUrl(item.mUser.mAvatarUrl);
    } else {
      model.iconType(item.mIconType);
    }
  }

  private void bindIcon(NotificationFollowViewModel model, NotificationList.NotificationItem item) {
    if (item.mUser != null && item.mIconType == 4) {
      model.avatarUrl(item.mUser.mAvatarUrl);
    } else {
      model.iconType(item.mIconType);
    }
  }

  private void bindMediaContent(NotificationMediaContentViewModel model, NotificationList.NotificationItem item) {
    // Items without media leave the thumbnail unset.
    if (item.mContentMedia != null) {
      model.thumbUrl(item.mContentMedia.mRefThumbUrl);
    }
  }

  private void bindOnClickListener(NotificationMediaContentViewModel model, NotificationList.NotificationItem item) {
    model.contentClickListener(new NotificationClickListener(item, item.mLink, mExtJson, mHelper));
    // The avatar gets its own listener only when the user has a link; the content listener uses
    // the item link, which onClick may find empty.
    if (!TextUtils.isEmpty(item.mUser.mLink)) {
      model.avatarClickListener(new NotificationClickListener(item, item.mUser.mLink, mExtJson, mHelper));
    }
  }

  private void bindOnClickListener(NotificationFollowViewModel model, NotificationList.NotificationItem item) {
    model.contentClickListener(new NotificationClickListener(item, item.mLink, mExtJson, mHelper));
    if (!TextUtils.isEmpty(item.mUser.mLink)) {
      model.avatarClickListener(new NotificationClickListener(item, item.mUser.mLink, mExtJson, mHelper));
    }
    // Only follow rows receive the block presenter, which is still null if setBlockUserPresenter
    // was not called.
    model.blockUserPresenter(mBlockUserPresenter);
  }

  public void setBlockUserPresenter(BlockUserPresenter2 blockUserPresenter) {
    mBlockUserPresenter = blockUserPresenter;
  }

  /**
   * Click handler shared by content and avatar taps; it captures the item, the link to open, the
   * extras JSON and event params at construction.
   */
  public class NotificationClickListener implements View.OnClickListener {
    private NotificationList.NotificationItem item;
    private String link;
    private JSONObject extJson;
    private EventParamHelper paramHelper;

    public NotificationClickListener(NotificationList.NotificationItem item, String link, JSONObject extJson, EventParamHelper helper) {
      this.item = item;
      this.extJson = extJson;
      this.link = link;
      this.paramHelper = helper;
    }

    private void trackClick() {
      // Uses the controller's current extras JSON, not the copy captured at construction.
      JSONObject commonParam = getCommonParam();
      AppEvents.NotificationClickEvent clickEvent = new AppEvents.NotificationClickEvent();
      clickEvent.combineJsonObject(commonParam);
      clickEvent.mNotifyId = String.valueOf(item.mMsgId);
      clickEvent.mNotifyType = item.mType;

      clickEvent.logPb = item.mLogPb;
      // The log_pb data is merged into the event itself as well as kept on logPb.
      clickEvent.combineJsonObject(clickEvent.logPb);

      EventReporter.onEvent(mContext, clickEvent);

      // The same click is posted twice: once as is and once converted to the V3 format.
      EventReporter.onEvent(mContext, clickEvent.toV3(null));
    }

    private void openLink(String link) {
      Bundle bundle = new Bundle();
      JSONObject jsonObject = new JSONObject();
      try {
        // A JSON error leaves detail_source out of the bundle; the dispatch still happens.
        jsonObject.put("Source", extJson.optString("View"));
        bundle.putString("detail_source", jsonObject.toString());
      } catch (JSONException e) {
      }
      EventParamHelper helper = new EventParamHelper(paramHelper, getClass().getName());
      helper.put("enter_from", "click_message");
      helper.put("comment_click_by", "click_message");
      helper.put("View", extJson.optString("View"));
      helper.put("enter_profile_position", "notification_page");
      // Runs after the defaults so a parsable log_pb query parameter in the link overrides
      // enter_profile_position.
      appendLinkParams(helper, link);
      bundle.putString("user_name", item.mUser.mScreenName);
      bundle.putString("avatar_url", item.mUser.mAvatarUrl);
      SchemaDispatcher.getInstance().dispatch(mContext, link, bundle, helper);
    }

    private void appendLinkParams(EventParamHelper helper, String link) {
      Uri uri = Uri.parse(link);
      try {
        // For a link whose log_pb holds click_by avatar and position feed, those two values are
        // put into the helper; if the parameter is missing or fails to parse, the exception is
        // ignored and earlier values stay.
        JSONObject jsonObject = new JSONObject(uri.getQueryParameter("log_pb"));
        helper.put("enter_profile_click_by", jsonObject.optString("click_by"));
        helper.put("enter_profile_position", jsonObject.optString("position"));
      } catch (Exception e) {

      }
    }

    @Override
    public void onClick(View view) {
      // Link errors are only logged, so the click is still tracked and the item's status still
      // becomes 2 before the rebuild.
      if (!TextUtils.isEmpty(link)) {
        try {
          openLink(link);
        } catch (Exception schemaError) {
          Logger.e(TAG, schemaError.toString());
        }
      }
      trackClick();
      item.mStatus = 2L;
      requestModelBuild();
    }
  }

}
