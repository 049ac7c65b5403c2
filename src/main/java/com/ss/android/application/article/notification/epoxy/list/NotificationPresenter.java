/*
 * Loads the notification list for a screen, merges its pages into one NotificationList and hands
 * it to a NotificationController, while showing empty, offline or error states in a bound status
 * container. Each load runs createLoadObservable on a background scheduler, which reads the
 * network or a 7-day disk cache, parses the JSON and moves the maxCursor/minCursor paging window.
 * handleResult then merges the page on the main thread and rebuilds the controller's models.
 * bindViews must be called before any load finishes, because updateStatus writes to the bound
 * views. The subscribe listener registered in the constructor keeps the follow and block flags of
 * loaded users current until unregisterListeners removes it.
 */
package com.ss.android.application.article.notification.epoxy.list;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntDef;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.api.ApiResponse;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.settings.SettingsProvider;
import com.ss.android.application.article.feed.FeedApi;
import com.ss.android.application.article.notification.NotificationCallback;
import com.ss.android.application.article.notification.NotificationList;
import com.ss.android.application.article.notification.NotificationReadRequest;
import com.ss.android.application.article.notification.NotificationStatus;
import com.ss.android.application.article.notification.SeverErrorException;
import com.ss.android.application.article.notification.epoxy.EpoxyException;
import com.ss.android.application.article.subscribe.SubscribeManager;
import com.ss.android.application.community.blockuser.BlockUserPresenter2;
import com.ss.android.application.subscribe.SubscribeEvents;
import com.ss.android.article.master.R;
import com.ss.android.i18n.cache.base.CacheStore;
import com.ss.android.network.NetworkNotAvailableException;
import com.ss.android.network.threadpool.ThreadPool;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.ExceptionReporter;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.kit.Logger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class NotificationPresenter {
    public static final String TAG = NotificationPresenter.class.getSimpleName();

    final Context context;
    final NotificationController controller;
    /**
     * Merged result of all loads so far; it stays null until the first successful page, which is
     * then taken as it is whatever its load type.
     */
    NotificationList notificationList;
    /**
     * Paging window: maxCursor is sent with PULL_REFRESH and minCursor with LOAD_MORE; both stay 0
     * until updateCursors sets them after a successful load.
     */
    long maxCursor = 0;
    long minCursor = 0;

    /**
     * These three views are filled by NotificationPresenter_ViewBinding when bindViews runs, and
     * they are null before that.
     */
    ImageView mNotificationStatusImage;

    TextView mNotificationStatusText;

    View netWorkStatusLayout;

    private RetryListener retryListener;

    private ViewGroup statusContainer;
    /**
     * Disk cache holding, under the key notification, the raw JSON of the latest INITIAL or
     * PULL_REFRESH response; LoadType.CACHE reads it back.
     */
    CacheStore cache;

    public NotificationPresenter(Context context, NotificationController controller,
                                 RetryListener retryListener) {
        // Entries expire after 7 days, that is 604800 seconds.
        cache = new com.ss.android.i18n.cache.impl.CacheBuilder().init(BaseApplication.getInstance(), "notification")
                .setExpireSeconds((int) TimeUnit.DAYS.toSeconds(7)).build();

        this.context = context;
        this.controller = controller;
        this.retryListener = retryListener;
        // The footer's load-more request checks connectivity first. Offline, it only sets footer
        // status 1 and starts no request. Online, it resets the footer to 0 and loads the next
        // older page (loadPage(2) is LoadType.LOAD_MORE).
        controller.setFooterLoadMoreListener(new FooterLoadMoreListener() {

            @Override
            public void onLoadMore() {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    controller.setFooterStatus(1);
                    controller.requestModelBuild();
                    return;
                }

                controller.setFooterStatus(0);
                loadPage(2);
                controller.requestModelBuild();
            }
        });
        // subscribeListener is a field initializer, so it is already set when the constructor body
        // registers it here; unregisterListeners removes the registration.
        SubscribeManager.getInstance().addListener(subscribeListener);
    }

    /**
     * After this, follow and block changes no longer reach the loaded list, and retry clicks do
     * nothing.
     */
    public void unregisterListeners() {
        SubscribeManager.getInstance().removeListener(subscribeListener);
        retryListener = null;
    }

    /**
     * The container must hold the three ids that NotificationPresenter_ViewBinding requires, or
     * binding throws.
     */
    public void bindViews(ViewGroup statusContainer) {
        this.statusContainer = statusContainer;
        ButterKnife.bind(this, this.statusContainer);
    }

    public void loadPage(int loadType) {
        loadPageWithCallback(loadType, null);
    }

    /**
     * The load runs off the main thread and its result is handled on the main thread; callback may
     * be null, otherwise it hears onComplete after a result or onError with the failure.
     */
    public void loadPageWithCallback(final int loadType, final NotificationCallback callback) {
        createLoadObservable(loadType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @TargetApi(Build.VERSION_CODES.ECLAIR_MR1)
                    @Override
                    public void onNext(Object o) {
                        handleResult((NotificationList) o);
                    }

                    @Override
                    public void onCompleted() {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        boolean flag = e instanceof EpoxyException;

                        // Only INITIAL turns an error into a full-screen status, chosen by
                        // exception type. LOAD_MORE only marks the footer with status 2, and
                        // PULL_REFRESH and CACHE failures leave the screen as it is.
                        switch (loadType) {
                            case LoadType.INITIAL:
                                if (e instanceof NetworkNotAvailableException) {
                                    updateStatus(NotificationStatus.NO_NETWORK);
                                } else if (e instanceof SeverErrorException) {
                                    updateStatus(NotificationStatus.SEVER_ERROR);
                                } else {
                                    updateStatus(NotificationStatus.NO_DATA);
                                }
                                break;
                            case LoadType.LOAD_MORE:
                                controller.setFooterStatus(2);
                                controller.requestModelBuild();
                                break;
                        }
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }

                    @TargetApi(Build.VERSION_CODES.ECLAIR_MR1)
                    public void handleResult(NotificationList nl) {
                        // The first page fills an empty list whatever its type. Later, INITIAL
                        // replaces the list, and PULL_REFRESH and LOAD_MORE merge into it, passing
                        // false and true to merge. A CACHE page is dropped, so the current list is
                        // sent again unchanged.
                        if (notificationList == null) {
                            notificationList = nl;
                        } else {
                            switch (loadType) {
                                case LoadType.INITIAL:
                                    notificationList = nl;
                                    break;
                                case LoadType.PULL_REFRESH:
                                    notificationList = notificationList.merge(nl, false);
                                    break;
                                case LoadType.LOAD_MORE:
                                    notificationList = notificationList.merge(nl, true);
                                    break;
                            }
                        }

                        controller.setNotificationList(notificationList);

                        controller.requestModelBuild();

                        // The status follows the merged list, not the page: a refresh that returns
                        // nothing still shows HAS_DATA while older items remain.
                        updateStatus(notificationList.mNotifications.size() == 0 ?
                                NotificationStatus.NO_DATA : NotificationStatus.HAS_DATA);
                    }
                });
    }

    /**
     * With SOURCE retention the allowed values are checked only by lint; at runtime any int
     * passes, and an unknown value falls through every switch below.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({LoadType.INITIAL, LoadType.PULL_REFRESH, LoadType.LOAD_MORE, LoadType.CACHE})
    public @interface LoadType{
        int INITIAL = 0;
        int PULL_REFRESH = 1;
        int LOAD_MORE = 2;
        int CACHE = 3;
    }

    /**
     * Nothing runs until subscribe, and each subscription repeats the whole load on the background
     * scheduler. The steps are: connectivity check, a cursor argument for the load type, a fetch
     * from cache or network, JSON parsing and validation, a cursor update, then emission.
     */
    private Observable<NotificationList> createLoadObservable(final @LoadType int loadType) {
        return Observable.create(new Observable.OnSubscribe<NotificationList>() {
            @Override
            public void call(Subscriber<? super NotificationList> subscriber) {
                // Connectivity is checked for CACHE loads too, so offline a CACHE load also fails
                // with NetworkNotAvailableException.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    subscriber.onError(new NetworkNotAvailableException());
                    return;
                }
                controller.setFooterStatus(0);
                Map<String, Object> argMap = new androidx.collection.ArrayMap<>();
                // Only the paging types add a cursor: PULL_REFRESH sends maxCursor and LOAD_MORE
                // sends minCursor, while INITIAL and CACHE send none.
                switch (loadType) {
                    case LoadType.INITIAL:
                        Logger.debug(TAG, "loadType: initial");
                        break;
                    case LoadType.PULL_REFRESH:
                        argMap.put(FeedApi.KEY_MAX_BEHOT_TIME, maxCursor);
                        Logger.debug(TAG, "loadType: refresh " + maxCursor);
                        break;
                    case LoadType.LOAD_MORE:
                        argMap.put(FeedApi.KEY_MIN_BEHOT_TIME, minCursor);
                        Logger.debug(TAG, "loadType: load more " + minCursor);
                        break;
                    case LoadType.CACHE:
                        break;
                }

                String res = "";
                try {
                    if (loadType == LoadType.CACHE) {
                        res = (String) cache.get("notification");
                    } else {
                        res = FeedApi.getInstance().getNotifications(argMap, buildFilterJson());
                        //cache initial and pull_refresh results
                        if (loadType == LoadType.PULL_REFRESH || loadType == LoadType.INITIAL) {
                            // The raw string is stored before it is parsed or checked. LOAD_MORE
                            // pages are never stored, so a CACHE load gives back only the last
                            // INITIAL or PULL_REFRESH response.
                            cache.put("notification", res);
                        }
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                    return;
                }
                Logger.debug(TAG, "doLoadNotifications: " + res);
                ApiResponse<NotificationList> resp = GsonProvider.getGson().fromJson(res,
                        new TypeToken<ApiResponse<NotificationList>>() {
                        }.getType());
                // A response is accepted only when it parses, its message is exactly success and
                // it carries data. Anything else becomes a SeverErrorException, which an INITIAL
                // load shows as SEVER_ERROR.
                if (resp == null || !"success".equals(resp.message) || resp.getData() == null) {
                    subscriber.onError(new SeverErrorException());
                    // An unparsable cached string is not reported, while network responses that
                    // fail either way go to ExceptionReporter together with their raw text.
                    if (resp == null) {
                        // Ignore cache error.
                        if (loadType != LoadType.CACHE) {
                            ExceptionReporter.report(new Exception("NotificationList error: " + resp + " " + res));
                        }
                    } else {
                        ExceptionReporter.report(new Exception("NotificationList error: " + resp.message + " " + resp.getData()));
                    }
                } else {
                    NotificationList l = resp.getData();
                    // Cursors are updated here on the background thread, before the page is
                    // emitted to the main thread.
                    updateCursors(l, loadType);
                    subscriber.onNext(l);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(ThreadPool.backgroundScheduler());
    }

    /**
     * Builds a request body of the form {"filters":[...]} listing the code of each disabled
     * setting, in the order checked; with all settings enabled the array is empty. Example: with
     * only filterType32Setting and filterType43Setting disabled, the body is {"filters":[32,43]}.
     */
    public static JsonObject buildFilterJson() {
        JsonObject bodyObject = new JsonObject();
        JsonArray filters = new JsonArray();
        // Notification types whose setting is turned off are sent as filters.
        if (!SettingsProvider.getInstance().filterType101Setting.isEnabled()) {
            filters.add(101);
        }
        if (!SettingsProvider.getInstance().filterType32Setting.isEnabled()) {
            filters.add(32);
        }
        if (!SettingsProvider.getInstance().filterType40Setting.isEnabled()) {
            filters.add(40);
        }
        if (!SettingsProvider.getInstance().filterType100Setting.isEnabled()) {
            filters.add(100);
        }
        if (!SettingsProvider.getInstance().filterType43Setting.isEnabled()) {
            filters.add(43);
        }
        bodyObject.add("filters", filters);

        return bodyObject;
    }

    void setBlockUserPresenter(BlockUserPresenter2 mBlockUserPresenter) {
        if (controller != null) {
            controller.setBlockUserPresenter(mBlockUserPresenter);
        }
    }

    /**
     * Must run on the main thread after bindViews. NO_DATA and NO_NETWORK set a message and show
     * the container, HAS_DATA hides it, and NOT_FOUND shows it with whatever text it last had.
     */
    void updateStatus(NotificationStatus s) {
        Logger.debug(TAG, "updateNotificationStatus: "+ s);
        switch (s) {
            case NOT_FOUND:
                statusContainer.setVisibility(View.VISIBLE);
                break;
            case HAS_DATA:
                statusContainer.setVisibility(View.GONE);
                break;
            case NO_DATA:
                mNotificationStatusText.setText(R.string.notification_status_empty);
                statusContainer.setVisibility(View.VISIBLE);
                break;
            case NO_NETWORK:
                mNotificationStatusText.setText(R.string.notification_status_no_network);
                statusContainer.setVisibility(View.VISIBLE);
                break;
            case SEVER_ERROR:
                // A server error covers the screen only when the controller has nothing to show,
                // so existing items stay visible after a failed refresh; it also reveals the retry
                // placeholder.
                if(controller != null && controller.isEmpty()){
                    mNotificationStatusText.setText(R.string.ss_error_network_error);
                    statusContainer.setVisibility(View.VISIBLE);
                    netWorkStatusLayout.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * INITIAL resets both ends, PULL_REFRESH moves only the newer end and LOAD_MORE only the older
     * end; CACHE leaves both. Example: after INITIAL with max 500 and min 100, a refresh page with
     * max 600 and min 550 gives maxCursor 600 and keeps minCursor 100, so load-more still
     * continues below 100.
     */
    void updateCursors(NotificationList nl, int loadType) {
        switch (loadType) {
            case LoadType.INITIAL:
                maxCursor = nl.mMaxBehotTime;
                minCursor = nl.mMinBehotTime;
                break;
            case LoadType.PULL_REFRESH:
                maxCursor = nl.mMaxBehotTime;
                break;
            case LoadType.LOAD_MORE:
                minCursor = nl.mMinBehotTime;
                break;
        }
        Logger.debug(TAG, "update Cursor"+maxCursor+" "+minCursor);
    }

    /**
     * Changes the loaded items in place and rebuilds the models only if at least one item belongs
     * to the changed user; every item of that user is updated, not just the first.
     */
    private SubscribeEvents.SubscribeListener subscribeListener = new SubscribeEvents.SubscribeListener() {
        @Override
        public void onSubscribeChanged(long uid, boolean isSubscribe) {
            if (notificationList != null && notificationList.mNotifications != null) {
                boolean dirty = false;
                for (NotificationList.NotificationItem n : notificationList.mNotifications) {
                    if (n.mUser != null && n.mUser.mUserId == uid) {
                        n.mUser.mHasFollowed = isSubscribe;
                        dirty = true;
                    }
                }
                if (dirty) {
                    controller.requestModelBuild();
                }
            }
        }

        @Override
        public void onBlockChanged(long uid, boolean isSubscribe) {
            if (notificationList != null && notificationList.mNotifications != null) {
                boolean dirty = false;
                for (NotificationList.NotificationItem n : notificationList.mNotifications) {
                    if (n.mUser != null && n.mUser.mUserId == uid) {
                        n.mUser.mHasFollowed = false;
                        n.mUser.mIsBlocked = isSubscribe;
                        dirty = true;
                    }
                }
                if (dirty) {
                    controller.requestModelBuild();
                }
            }
        }

    };

    /**
     * Posts one read request with up to 300 message ids taken from items whose mStatus is 2, all
     * on the background scheduler. If no item matches, an empty id list is still posted. The
     * parsed response is not consumed by anyone, and nothing happens before the first page has
     * loaded.
     */
    public void markNotificationsRead() {
        if (notificationList != null) {
            getUnreadMessageIds()
                    .observeOn(ThreadPool.backgroundScheduler())
                    .flatMap(new Func1<List<Long>, Observable<ApiResponse>>() {
                        @Override
                        public Observable<ApiResponse> call(
                                List<Long> list) {
                            for (int i = 0; i < list.size(); i++) {
                                Logger.debug(TAG, "postNotificationRead onNext: " + String.valueOf(list.get(i)));
                            }
                            NotificationReadRequest request = new NotificationReadRequest(list);
                            String res = null;
                            try {
                                res = FeedApi.getInstance().postNotificationRead(request);
                            } catch (Exception e) {
                                //Empty catch. No op for fail.
                            }
                            try {
                                return Observable.just(GsonProvider.getGson().fromJson(res, ApiResponse.class));
                            } catch (Exception e) {
                                return Observable.empty();
                            }
                        }
                    })
                    .subscribe();
        }
    }

    /**
     * Called by the placeholder click wired in NotificationPresenter_ViewBinding; it does nothing
     * after unregisterListeners.
     */
    public void onClickRetry() {
        if (retryListener != null) {
            retryListener.onRetry();
        }
    }

    /**
     * toList emits a single list once filter and take finish, so take caps the request at the
     * first 300 matching items.
     */
    private Observable<List<Long>> getUnreadMessageIds() {
        return Observable.from(notificationList.mNotifications)
                .subscribeOn(ThreadPool.backgroundScheduler())
                .filter(new Func1<NotificationList.NotificationItem, Boolean>() {
                    @Override
                    public Boolean call(NotificationList.NotificationItem item) {
                        return item.mStatus
                                == 2;
                    }
                })
                .map(new Func1<NotificationList.NotificationItem, Long>() {
                    @Override
                    public Long call(NotificationList.NotificationItem item) {
                        return item.mMsgId;
                    }
                })
                .take(300)
                .toList();
    }

    /**
     * Supplied by the owner of the presenter to restart loading when the retry placeholder is
     * tapped.
     */
    interface RetryListener {
        void onRetry();
    }
}
