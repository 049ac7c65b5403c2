/*
 * Drives a notification list screen. It fetches notification pages from the network or from a
 * cache set to expire after seven days, parses them into a NotificationList, merges them into the
 * list it holds and hands that list to a NotificationController, whose footer state and model
 * rebuilds it also drives. Two time cursors carry state between requests: each parsed page updates
 * them, and later refresh or load-more requests send them as parameters. bindViews must run before
 * any load result or error reaches updateNotificationStatus, and the follow listener added in the
 * constructor must later be removed with unregisterFollowListener.
 */
package com.ss.android.buzz.notification;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.model.BaseResponse;
import com.ss.android.application.app.settings.NotificationSettings;
import com.ss.android.application.article.feed.FeedApi;
import com.ss.android.application.article.notification.NotificationCallback;
import com.ss.android.application.article.notification.NotificationStatus;
import com.ss.android.application.article.notification.NotificationList;
import com.ss.android.application.article.notification.NotificationReadRequest;
import com.ss.android.application.article.notification.epoxy.EpoxyException;
import com.ss.android.application.article.notification.epoxy.list.FooterLoadMoreListener;
import com.ss.android.application.article.notification.epoxy.list.NotificationController;
import com.ss.android.application.article.subscribe.SubscribeManager;
import com.ss.android.application.subscribe.SubscribeHelper;
import com.ss.android.article.master.R;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.i18n.cache.Cache;
import com.ss.android.i18n.cache.base.CacheStore;
import com.ss.android.network.NetworkNotAvailableException;
import com.ss.android.network.threadpool.SchedulerPool;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.kit.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class BuzzNotificationPresenter {

    public static final String TAG = "BuzzNotificationPresenter";

    /**
     * Container of the status image and text; it is hidden when the merged list has items and is
     * set only by bindViews.
     */
    private ViewGroup statusView;
    @BindView(R.id.notification_status_image)
    ImageView mNotificationStatusImage;
    @BindView(R.id.notification_status_text)
    TextView mNotificationStatusText;
    /**
     * Merged list shown by the controller; it is null until the first result arrives, and
     * markNotificationsRead and the follow listener both read it.
     */
    NotificationList notificationList;

    final NotificationController notificationController;
    final Context context;
    /**
     * Both cursors start at 0 until updateCursor runs; refreshCursor is sent as the max time on
     * refresh, and loadMoreCursor as the min time on load more.
     */
    long refreshCursor = 0;
    long loadMoreCursor = 0;
    /**
     * Cache named "notification" whose entries expire after 7 * 86400 = 604800 seconds; it holds
     * the raw response string of the last initial or refresh fetch.
     */
    CacheStore cache = new Cache.CacheBuilder()
            .init(BaseApplication.getInstance(), "notification")
            .expireSeconds((int)TimeUnit.DAYS.toSeconds(7))
            .build();
    public final EventParamHelper eventTracker;

    public BuzzNotificationPresenter(
            Context context, NotificationController controller, EventParamHelper eventParamHelper) {
        this.context = context;
        notificationController = controller;
        // The controller's footer starts load more; without a network the footer is set to status
        // 1 and no request is made.
        notificationController.setFooterLoadMoreListener(
                new FooterLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        if(!NetworkUtils.isNetworkAvailable(BuzzNotificationPresenter.this.context)) {
                            notificationController.setFooterStatus(1);
                            notificationController.requestModelBuild();
                            return;
                        }
                        // Footer status 0 is set before the type 2 request; if that request fails,
                        // onError sets the footer to 2.
                        notificationController.setFooterStatus(0);
                        loadNotifications(2);
                        notificationController.requestModelBuild();
                    }
                }
        );
        // Pairs with unregisterFollowListener, which removes this same listener instance.
        SubscribeManager.getInstance().addListener(followListener);
        eventTracker = eventParamHelper;
    }

    public void unregisterFollowListener() {
        SubscribeManager.getInstance().removeListener(followListener);
    }

    /**
     * Must be given the layout holding the status image and text ids before any load finishes,
     * because updateNotificationStatus writes to those fields.
     */
    public void bindViews(ViewGroup view) {
        statusView = view;
        ButterKnife.bind(this, statusView);
    }

    public void loadNotifications(int loadType) {
        loadNotifications(loadType, null);
    }

    // loadType: 0 = initial, 1 = refresh, 2 = load more, 3 = read from cache
    public void loadNotifications(final int loadType, final NotificationCallback callback){
        // onNext merges the parsed page, onCompleted reports success, and onError updates the UI
        // according to the load type and then reports failure.
        createLoadObservable(loadType)
                .a(AndroidSchedulers.mainThread())
                .b(new Subscriber<Object>() {
                        @TargetApi(7)
                        @Override
                        public void onNext(Object o) {
                            handleResult((NotificationList) o);
                        }

                        @Override
                        public void onCompleted() {
                            // This also runs when the response was not a success and no list was
                            // emitted, so onSuccess does not mean new data arrived.
                            if(callback != null) {
                                callback.onSuccess();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            boolean isEpoxyError = e instanceof EpoxyException;
                            // Only initial loads change the status view and only load more changes
                            // the footer; refresh (1) and cache (3) failures reach the callback
                            // alone.
                            switch (loadType) {
                                case 0:
                                    // The presenter's own network check raises
                                    // NetworkNotAvailableException; any other failure, such as a
                                    // request or cache exception, shows the empty state.
                                    if (e instanceof NetworkNotAvailableException) {
                                        updateNotificationStatus(NotificationStatus.NO_NETWORK);
                                    } else {
                                        updateNotificationStatus(NotificationStatus.NO_DATA);
                                    }
                                    break;
                                case 2:
                                    // Status 2 is the footer value after a failed load more, and
                                    // requestModelBuild redraws the footer with it.
                                    notificationController.setFooterStatus(2);
                                    notificationController.requestModelBuild();
                            }
                            if(callback != null) {
                                callback.onFailure(e);
                            }
                        }


                        @TargetApi(7)
                        public void handleResult(NotificationList result) {
                            // The first result is taken whole, whatever its load type; after that,
                            // initial replaces the list, refresh merges with false and load more
                            // merges with true.
                            if (notificationList == null) {
                                notificationList = result;
                            } else {
                                switch (loadType) {
                                    case 0:
                                        notificationList = result;
                                        break;
                                    case 1:
                                        notificationList = notificationList.merge(result, false);
                                        break;
                                    case 2:
                                        notificationList = notificationList.merge(result, true);
                                        break;
                                }
                            }
                            // The empty or has-data state comes from the merged list's size, not
                            // from the size of the page just received.
                            notificationController.setNotificationList(notificationList);
                            notificationController.requestModelBuild();
                            updateNotificationStatus(
                                    notificationList.mNotifications.size() == 0 ? NotificationStatus.NO_DATA : NotificationStatus.HAS_DATA);
                        }
                     }
                );
    }

    private Observable<NotificationList> createLoadObservable(final int loadType) {
        return Observable.create(new Observable.OnSubscribe<NotificationList>() {
            @Override
            public void call(Subscriber<? super NotificationList> subscriber) {
                // The network is checked before any work, so even load type 3, which reads only
                // the cache, fails fast with NetworkNotAvailableException.
                if(!NetworkUtils.isNetworkAvailable(context)) {
                    subscriber.onError(new NetworkNotAvailableException());
                    return;
                }

                notificationController.setFooterStatus(0);
                String responseStr;
                // Initial loads and cache reads send no cursor.
                Map<String, Object> params = new HashMap<>();
                switch (loadType){
                    case 0:
                        Logger.d(TAG, "loadType: initial");
                        break;
                    case 1:
                        params.put(FeedApi.KEY_MAX_BEHOT_TIME, refreshCursor);
                        Logger.d(TAG, "loadType: refresh " + refreshCursor);
                        break;
                    case 2:
                        params.put(FeedApi.KEY_MIN_BEHOT_TIME, loadMoreCursor);
                        Logger.d(TAG, "loadType: load more " + loadMoreCursor);
                        break;
                }
                try {
                    // Load type 3 reads the string stored by an earlier initial or refresh fetch
                    // instead of calling the network.
                    if(loadType == 3) {
                        responseStr = (String) cache.get("notification");
                    } else {
                        responseStr = FeedApi.getInstance().fetchNotifications(params, buildFilterParams());
                        // Load-more pages are never cached, so the cache holds a top-of-list
                        // response.
                        if(loadType==1 ||
                                loadType==0) {
                            cache.put("notification", responseStr);
                        }
                    }
                } catch (Exception e) {
                    // A request or cache error ends the stream here, and onCompleted is not
                    // reached.
                    subscriber.onError(e);
                    return;
                }
                Logger.d(TAG, "doLoadNotifications: " + responseStr);

                // A page counts only when its message is exactly "success" and it has data;
                // otherwise nothing is emitted and the stream just completes.
                BaseResponse<NotificationList> response = GsonProvider.getGson()
                        .fromJson(responseStr, new TypeToken<BaseResponse<NotificationList>>() {}.getType());
                if (response != null && "success".equals(response.message)
                        && response.getData() != null) {
                    NotificationList data = (NotificationList)response.getData();
                    // Cursors move before the page is emitted, so the next refresh or load more
                    // uses this page's bounds.
                    updateCursor(data, loadType);
                    subscriber.onNext(data);
                }
                subscriber.onCompleted();
            }
        }).b(SchedulerPool.requestScheduler());
    }

    /**
     * Lists each type whose setting is disabled, in the fixed order 101, 32, 40, 100, 43. With all
     * five enabled it yields {"filters": []}; with only type 32 disabled it yields {"filters":
     * [32]}.
     */
    public static JsonObject buildFilterParams() {
        JsonObject root = new JsonObject();
        JsonArray filterTypes = new JsonArray();
        if (!NotificationSettings.getInstance().type101Setting.isEnabled()) {
            filterTypes.add(Integer.valueOf(101));
        }
        if (!NotificationSettings.getInstance().type32Setting.isEnabled()) {
            filterTypes.add(Integer.valueOf(32));
        }
        if (!NotificationSettings.getInstance().type40Setting.isEnabled()) {
            filterTypes.add(Integer.valueOf(40));
        }
        if (!NotificationSettings.getInstance().type100Setting.isEnabled()) {
            filterTypes.add(Integer.valueOf(100));
        }
        if (!NotificationSettings.getInstance().type43Setting.isEnabled()) {
            filterTypes.add(Integer.valueOf(43));
        }
        root.add("filters", filterTypes);
        return root;
    }

    /**
     * Requires bindViews. HAS_DATA hides the status view; the other handled states show it with
     * the same image, NO_DATA and NO_NETWORK also set their text, and NO_NETWORK centres it.
     */
    void updateNotificationStatus(NotificationStatus status) {
        Logger.d(TAG, "updateNotificationStatus: " + status);
        switch (status) {
            case HAS_DATA:
                statusView.setVisibility(View.GONE);
                break;
            case NOT_FOUND:
                mNotificationStatusImage.setImageResource(R.drawable.pic_notification_nothing);
                statusView.setVisibility(View.VISIBLE);
                break;
            case NO_DATA:
                mNotificationStatusImage.setImageResource(R.drawable.pic_notification_nothing);
                mNotificationStatusText.setText(R.string.notification_status_empty);
                statusView.setVisibility(View.VISIBLE);
                break;
            case NO_NETWORK:
                mNotificationStatusImage.setImageResource(R.drawable.pic_notification_nothing);
                mNotificationStatusText.setGravity(Gravity.CENTER);
                mNotificationStatusText.setText(R.string.notification_status_no_network);
                statusView.setVisibility(View.VISIBLE);
                break;
            default:
        }
    }

    /**
     * Initial and cache loads set both cursors, refresh moves only the top bound and load more
     * moves only the bottom one. For example, an initial page with max 900 and min 500 gives 900
     * and 500; a later load-more page with min 200 leaves refreshCursor at 900 and sets
     * loadMoreCursor to 200.
     */
    void updateCursor(NotificationList l, int loadType){
        switch (loadType){
            case 0:
                refreshCursor = l.mMaxBehotTime;
                loadMoreCursor = l.mMinBehotTime;
                break;
            case 1:
                refreshCursor = l.mMaxBehotTime;
                break;
            case 2:
                loadMoreCursor = l.mMinBehotTime;
                break;
            case 3:
                loadMoreCursor = l.mMinBehotTime;
                refreshCursor = l.mMaxBehotTime;
                break;
        }
        Logger.d(TAG, "update Cursor" + refreshCursor + " " + loadMoreCursor );
    }

    /**
     * Does nothing until a list has loaded; otherwise it posts the ids of items with status 2 in
     * one NotificationReadRequest.
     */
    public void markNotificationsRead() {
        if(notificationList != null)
            getUnreadMessageIds()
                .a(SchedulerPool.requestScheduler())
                .d(new Func1<List<Long>, Observable<BaseResponse>>() {
                    @Override
                    public Observable<BaseResponse> call(List<Long> longs) {
                        for (int i=0; i < longs.size(); i++) {
                            Logger.d(TAG, "postNotificationRead onNext: " + longs.get(i));
                        }

                        NotificationReadRequest readRequest = new NotificationReadRequest(longs);
                        String response = null;
                        try {
                            response = FeedApi.getInstance().postNotificationRead(readRequest);
                        } catch (Exception e) {

                        }
                        // If the reply fails to parse, an empty Observable is returned instead of
                        // an error.
                        try {
                            return Observable.just(GsonProvider.getGson()
                                    .fromJson(
                                            response,
                                            BaseResponse.class));
                        } catch (Exception e) {
                            return Observable.empty();
                        }
                    }
                })
                .c();
    }

    private Observable<List<Long>> getUnreadMessageIds() {
        // Keeps the loaded items whose mStatus is 2 and maps each one to its mMsgId.
        return Observable.from(notificationList.mNotifications)
                .b(SchedulerPool.taskScheduler())
                .c(new Func1<NotificationList.NotificationItem, Boolean>() {
                    @Override
                    public Boolean call(NotificationList.NotificationItem notificationItem) {
                        return notificationItem.mStatus == 2L;
                    }
                })
                .e(new Func1<NotificationList.NotificationItem, Long>() {
                    @Override
                    public Long call(NotificationList.NotificationItem notificationItem) {
                        return notificationItem.mMsgId;
                    }
                })
            .b(300).d();
    }

    /**
     * Copies follow changes into every item whose user id matches, and rebuilds the controller
     * only if at least one item matched.
     */
    private SubscribeHelper.SubscribeListener followListener = new SubscribeHelper.SubscribeListener() {
        @Override
        public void onFollowChanged(long userId, boolean hasFollowed) {
            if (notificationList != null && notificationList.mNotifications != null) {
                boolean changed = false;
                for (NotificationList.NotificationItem notificationItem : notificationList.mNotifications) {
                    if(notificationItem.mUser != null && notificationItem.mUser.mUserId == userId) {
                        notificationItem.mUser.mHasFollowed = hasFollowed;
                        changed = true;
                    }
                }
                if (changed) {
                    notificationController.requestModelBuild();
                }
            }
        }
    };
}
