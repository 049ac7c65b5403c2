/*
 * Loads a notification message's follower list page by page and pushes it into a
 * FollowListController. loadPage runs fetchNotifications on a background scheduler, then on the
 * main thread replaces or merges the stored NotificationList and hands the converted
 * FollowStatusList to the controller along with a status-view update. Mode 0 loads the first page,
 * and mode 1 loads the next one using minBehotTime as a cursor. The constructor registers a
 * follow-status listener that patches the stored data and rebuilds the models, so unregister must
 * be called when the view goes away, and bindStatusLayout must run before any status update.
 */
package com.ss.android.application.article.notification.epoxy.detail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.api.ApiResponse;
import com.ss.android.application.article.feed.FeedApi;
import com.ss.android.application.article.notification.NotificationList;
import com.ss.android.application.article.notification.NotificationStatus;
import com.ss.android.application.article.notification.epoxy.list.FooterLoadMoreListener;
import com.ss.android.application.article.subscribe.SubscribeManager;
import com.ss.android.application.social.FollowStatusList;
import com.ss.android.application.subscribe.SubscribeEvents;
import com.ss.android.article.master.R;
import com.ss.android.network.NetworkNotAvailableException;
import com.ss.android.network.threadpool.ThreadPool;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.kit.Logger;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class FollowListPresenter {
    public static final String TAG = FollowListPresenter.class.getSimpleName();
    /**
     * Cursors taken from the last response. minBehotTime is sent as the behot-time parameter when
     * loading more; maxBehotTime is only recorded.
     */
    private long maxBehotTime = 0;
    long minBehotTime = 0;
    ImageView mNotificationStatusImage;
    TextView mNotificationStatusText;
    private long msgId = 0;
    private int msgType = 0;
    private ViewGroup statusLayout;

    Context context;

    /**
     * All items loaded so far; null until the first successful response.
     */
    NotificationList notificationData;

    FollowListController controller;

    private SubscribeEvents.SubscribeListener subscribeListener
            = new SubscribeEvents.SubscribeListener() {
        @Override
        public void onFollowStatusChanged(long uid, boolean hasFollowed) {
            // Every item whose user matches uid is updated, since one user may appear more than
            // once. Models are rebuilt only if at least one item matched.
            if (notificationData != null && notificationData.mNotifications != null) {
                boolean changed = false;
                for (NotificationList.NotificationItem item : notificationData.mNotifications) {
                    if (item.mUser != null && item.mUser.mUserId == uid) {
                        item.mUser.mHasFollowed = hasFollowed;
                        changed = true;
                    }
                }

                if (changed) {
                    controller.setFollowStatusList(
                            notificationData.toFollowStatusList());
                    controller.requestModelBuild();
                }
            }
        }

    };


    public FollowListPresenter(Context context, long msgId, int msgType, FollowListController controller) {
        this.msgId = msgId;
        this.msgType = msgType;
        this.controller = controller;
        this.context = context;

        // The footer calls this when it binds with status 0. Without network it sets status 1 and
        // makes no request; otherwise it keeps status 0 and requests the next page.
        this.controller.setFooterLoadMoreListener(new FooterLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    controller.setFooterStatus(1);
                    controller.requestModelBuild();
                    return;
                }
                controller.setFooterStatus(0);
                controller.requestModelBuild();
                loadPage(1);
            }
        });
        SubscribeManager.getInstance().register(subscribeListener);
    }

    public void unregister() {
        SubscribeManager.getInstance().unregister(subscribeListener);
    }


    public Observable<NotificationList> fetchNotifications(final long msgId, final int msgType, final int mode) {
        return Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                emit((Subscriber) o);
            }

            public void emit(Subscriber<? super NotificationList> observer) {
                // The network is checked before the request so that onError receives
                // NetworkNotAvailableException, which loadPage turns into the no-network view on a
                // first load.
                if (!NetworkUtils.isNetworkAvailable(FollowListPresenter.this.context)) {
                    observer.onError(new NetworkNotAvailableException());
                    return;
                }
                try {
                    Map<String, Object> params = new HashMap<>();
                    params.put("msg_id", msgId);
                    params.put("msg_type", msgType);

                    // Mode 0 sends no cursor. Mode 1 adds minBehotTime so the request continues
                    // from the last page received. Any other mode is sent like mode 0.
                    switch (mode) {
                        case 0:
                            break;

                        case 1:
                            params.put(FeedApi.BEHOT_TIME_KEY, minBehotTime);
                            break;
                        default:
                            break;
                    }
                    String responseStr = FeedApi.getInstance().requestNotificationDetail(params);
                    ApiResponse<NotificationList> response =
                            GsonProvider.getGson().fromJson(responseStr, new TypeToken<ApiResponse<NotificationList>>() {
                            }.getType());
                    // Only a "success" response with non-null data emits. Otherwise the stream
                    // completes without onNext, so the list and the status view stay as they were.
                    if (response != null && "success".equals(response.message)) {
                        NotificationList data = response.getData();
                        if (data != null) {
                            updateBehotTimes(data, mode);
                            observer.onNext(data);
                        }
                    }
                    observer.onCompleted();
                } catch (Exception e) {
                    observer.onError(e);
                }
            }
        }).subscribeOn(ThreadPool.backgroundScheduler());
    }

    public Observable<FollowStatusList> fetchFollowListData(final long msgId,
                                                            final int msgType, final int mode) {
        // observeOn moves applyData to the main thread, so notificationData is written there.
        return fetchNotifications(msgId, msgType, mode).observeOn(AndroidSchedulers.mainThread()).map(new Func1() {
            @Override
            public Object call(Object o) {
                return applyData((NotificationList) o);
            }

            public FollowStatusList applyData(NotificationList data) {
                if (notificationData == null) {
                    notificationData = data;
                } else {
                    // Mode 0 discards earlier pages and mode 1 merges the new page into the stored
                    // data. Any other mode keeps the stored data and ignores the new page.
                    switch (mode) {
                        case 0:
                            notificationData = data;
                            break;

                        case 1:
                            notificationData = notificationData.merge(data, true);
                            break;

                        default:
                            break;
                    }
                }

                return notificationData.toFollowStatusList();
            }
        });
    }

    public void loadPage(final int mode) {
       fetchFollowListData(msgId, msgType, mode).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
           @Override
           public void onCompleted() {
           }

           @Override
           public void onError(Throwable th) {
               // A first-page failure shows the full-screen status view, choosing no-network or
               // no-data by the error type. A load-more failure keeps the list and switches the
               // footer to status 2.
               switch (mode) {
                   case 0:
                       if (th instanceof NetworkNotAvailableException) {
                           updateStatusView(NotificationStatus.NO_NETWORK);
                       } else {
                           updateStatusView(NotificationStatus.NO_DATA);
                       }
                       break;

                   case 1:
                       controller.setFooterStatus(2);
                       controller.requestModelBuild();
                       break;
               }
           }

           // Resets the footer to 0 so its next bind can trigger another load. It shows the empty
           // view when the converted list has no items.
           public void onDataLoaded(FollowStatusList cellRefs) {
               controller.setFooterStatus(0);
               controller.setFollowStatusList(cellRefs);
               controller.requestModelBuild();
               updateStatusView(cellRefs.items.size() == 0
                       ? NotificationStatus.NO_DATA : NotificationStatus.HAS_DATA);
           }

           @Override
           public void onNext(Object object) {
                onDataLoaded((FollowStatusList)object);
           }
       });
    }

    public void bindStatusLayout(ViewGroup statusLayout) {
        this.statusLayout = statusLayout;
        // Binding fills the status image and text fields through FollowListPresenter_ViewBinding,
        // and updateStatusView needs both.
        ButterKnife.bind(this, this.statusLayout);
    }


    /**
     * Called on the background thread before onNext. Mode 0 resets both cursors; mode 1 advances
     * only minBehotTime, so maxBehotTime keeps the first page's value.
     */
    void updateBehotTimes(NotificationList data, int mode) {
        switch (mode) {
            case 0:
                minBehotTime = data.mMinBehotTime;
                maxBehotTime = data.mMaxBehotTime;
                break;

            case 1:
                minBehotTime = data.mMinBehotTime;
                break;

            default:
                break;
        }
    }

    void updateStatusView(NotificationStatus status) {
        Logger.debug(TAG, "updateNotificationStatus: " + status);
        // NOT_FOUND changes only the image and keeps whatever text an earlier status set. HAS_DATA
        // hides the layout so the list shows.
        switch (status) {
            case NO_NETWORK:
                statusLayout.setVisibility(View.VISIBLE);
                mNotificationStatusImage.setImageResource(R.drawable.not_network_loading);
                mNotificationStatusText.setText(R.string.notification_status_no_network);
                break;
            case NOT_FOUND:
                statusLayout.setVisibility(View.VISIBLE);
                mNotificationStatusImage.setImageResource(R.drawable.loading_404);
                break;
            case HAS_DATA:
                statusLayout.setVisibility(View.GONE);
                break;
            case NO_DATA:
                statusLayout.setVisibility(View.VISIBLE);
                mNotificationStatusImage.setImageResource(R.drawable.pic_no_notification_notification);
                mNotificationStatusText.setText(R.string.notification_status_empty);
                break;
            default:
                break;
        }
    }
}
