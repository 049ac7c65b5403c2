/*
 * Keeps a subscription list in step with the shared SubscribeManager and fills it two ways. The
 * constructor registers the presenter as a manager listener, so follow changes made anywhere
 * update the view. loadUserItems fetches pages of a user's followed accounts and hashtags from the
 * feed API on a worker scheduler, parses them with Gson and merges each page into items on the
 * main thread after dropping entries already present. cursor, hasMore and followingType are paging
 * state that each response overwrites and the next request sends back. loadSubscriptions instead
 * rebuilds items from the manager's local list, and loadMore lets only one page load at a time
 * until destroy.
 */
package com.ss.android.application.article.subscribe.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.core.SpipeData;
import com.ss.android.application.app.api.ApiResponse;
import com.ss.android.application.article.feed.FeedApi;
import com.ss.android.application.article.subscribe.SubscribeManager;
import com.ss.android.application.article.subscribe.SubscribeView;
import com.ss.android.application.subscribe.SubscribeActions;
import com.ss.android.application.subscribe.SubscribeEvents;
import com.ss.android.application.subscribe.SubscribeItem;
import com.ss.android.application.subscribe.model.SubscribeHashtagItem;
import com.ss.android.application.subscribe.model.SubscribeResponse;
import com.ss.android.application.subscribe.model.SubscribeUserWrapper;
import com.ss.android.application.subscribe.model.SubscribeWrapper;
import com.ss.android.article.master.R;
import com.ss.android.buzz.event.BuzzEvents;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.params.EventParamHelper;
import com.ss.android.network.threadpool.ThreadPool;
import com.ss.android.network.threadpool.ThreadPoolManager;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.utils.GsonProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The constructor adds this object to the shared manager's listeners, so unregister or destroy
 * must be called once the screen is done with it, or the manager keeps calling back into this
 * view.
 */
public class SubscribePresenter implements SubscribeEvents.SubscribeListener {
    private static final String TAG = "c";
    SubscribeView view;
    SubscribeManager subscribeManager;
    /**
     * Paging position sent as "cursor". Zero asks for the first page; a reload resets it to zero
     * and each successful response replaces it.
     */
    long cursor = 0;
    /**
     * Sent as "count" with every request; nothing shown here changes it.
     */
    int pageSize = 20;
    /**
     * Starts true so the first non-reload load runs. After a response with hasMore false,
     * non-reload loads return at once until a reload or loadMore sets it again.
     */
    boolean hasMore = true;
    /**
     * Echoed back: the value from the last successful response goes out with the next request.
     */
    int followingType = 0;
    /**
     * The accumulated list handed to callbacks. Callbacks get this same instance, so a later load
     * or loadSubscriptions changes what they already hold.
     */
    List<Object> items = new ArrayList<>();
    private Context context;
    private EventParamHelper eventTracker;

    public SubscribePresenter(Context context, EventParamHelper eventTracker, SubscribeView view) {
        this.eventTracker = eventTracker;
        this.view = view;
        subscribeManager = SubscribeManager.getInstance();
        subscribeManager.addListener(this);
        // Only the application context is kept; reportFollowResult uses it to send the follow
        // event.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onUserUnfollowed(final long userId, boolean isBlocking) {
        view.removeUser(userId);
        // Emptiness comes from the manager's own state, not from items.
        view.setHasItems(!subscribeManager.isEmpty());
    }

    @Override
    public void onUserFollowed(long userId, boolean isFollowApp, int relation) {
        view.updateFollowerCount(userId, relation);
        view.setHasItems(!subscribeManager.isEmpty());
    }

    public void unregister() {
        subscribeManager.removeListener(this);
    }

    public boolean canLoadMore() {
        return hasMore;
    }

    public void followUser(final boolean follow, final SubscribeItem item) {
        // On success the row leaves the view for both a follow and an unfollow, but only a follow
        // is reported. Exceptions from reporting or from the view are swallowed inside onSuccess.
        SubscribeManager.getInstance().follow(follow, item, new SubscribeActions.FollowCallback() {
            @Override
            public void onSuccess(boolean bannedUser, long remoteRelation, boolean isFollowApp) {
                try {
                    if (follow) {
                        reportFollowResult(true, bannedUser);
                    }
                    view.removeUser(item.getId());
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onPrivateAccount() {
                // A private account counts as a failed follow reported with is_banned 1, and its
                // row is still removed.
                ToastUtils.show(R.string.buzz_follow_private_accout_request_toast, Toast.LENGTH_SHORT);
                view.removeUser(item.getId());
                if (follow) {
                    reportFollowResult(false, true);
                }
            }
        });
    }

    /**
     * On success the view gets relation 1 after a follow and 0 after an unfollow; onPrivateAccount
     * passes 1. The follow flag also goes to the manager.
     */
    public void followSubscribeItem(final boolean follow, final SubscribeHashtagItem hashtag) {
        SubscribeManager.getInstance().follow(follow, hashtag, new SubscribeActions.FollowCallback() {
            @Override
            public void onSuccess(boolean bannedUser, long remoteRelation, boolean isFollowApp) {
                try {
                    view.updateFollowerCount(hashtag.getId(), follow ? 1 : 0);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onPrivateAccount() {
                ToastUtils.show(R.string.buzz_follow_private_accout_request_toast, Toast.LENGTH_SHORT);
                view.updateFollowerCount(hashtag.getId(), 1);
            }
        });
    }

    public void loadUserItems(long userId, final ResultCallback callback) {
        loadUserItems(userId, callback, false);
    }

    public void loadUserItems(long userId, final ResultCallback callback, boolean reload) {
        loadUserItems(userId, callback, reload, true);
    }

    /**
     * With reload false and hasMore false this returns without a request or any callback. With
     * reload true the cursor goes back to 0 and items is emptied before the request, so the view
     * shows only fresh pages.
     */
    public void loadUserItems(final long userId, final ResultCallback callback, boolean reload, boolean showLoading) {
        if (!canLoadMore() && !reload) {
            return;
        }

        if (reload) {
            cursor = 0;
            items.clear();
        }

        if (view != null && showLoading) {
            view.showLoading();
        }

        // Filled on the worker thread and read only in onNext on the main thread, so items itself
        // is changed on the main thread only.
        final List<Object> page = new ArrayList<>();

        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    Map<String, Object> params = new HashMap<>();
                    // For a first page of user 42 the request carries user_id 42, cursor 0, count
                    // 20 and following_type 0.
                    params.put("user_id", userId);
                    params.put("cursor", cursor);
                    params.put("count", pageSize);
                    params.put("following_type", followingType);

                    String resultJson = FeedApi.getInstance().fetchUserItems(params);

                    ApiResponse<SubscribeResponse> result = GsonProvider.getGson().fromJson(resultJson, new TypeToken<ApiResponse<SubscribeResponse>>() {
                    }.getType());

                    // A null parse, a failure flag or missing data emits false: the callback then
                    // gets null and the paging state stays as it was.
                    if (result == null || !result.isSuccess() || result.getData() == null) {
                        subscriber.onNext(false);
                    } else {
                        SubscribeResponse data = result.getData();

                        // Paging state is written here on the worker thread, before the page
                        // reaches items on the main thread.
                        hasMore = data.isHasMore();
                        cursor = data.getCursor();
                        followingType = data.getFollowingType();

                        List<Object> subscribeItems = toSubscribeItems(data.getItems());

                        if (subscribeItems != null) {
                            page.addAll(subscribeItems);
                        }
                        subscriber.onNext(true);
                    }
                } catch (Exception e) {
                    // subscribe wraps the subscriber in SafeSubscriber, so the onCompleted below
                    // is dropped after an error; that is why onError hides the loading view
                    // itself.
                    subscriber.onError(e);
                }

                subscriber.onCompleted();
            }
        }).subscribeOn(ThreadPoolManager.getScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onNext(Boolean success) {
                if (success) {
                    // Items whose id already appears in items, among items of the same kind, are
                    // left out.
                    List<Object> subscribeItems = excludeDuplicates(items, page);
                    if (subscribeItems != null) {
                        items.addAll(subscribeItems);
                    }
                }
                if (callback != null) {
                    // The callback gets the whole accumulated list, not just this page, or null
                    // when the request failed.
                    callback.onLoaded(success ? items : null);
                }
            }

            @Override
            public void onCompleted() {
                if (view != null) {
                    view.hideLoading();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onError(e);
                }
                if (view != null) {
                    view.hideLoading();
                }
            }
        });

    }

    /**
     * Returns null for a null or empty list. Type 1 and 3 wrappers yield their hashtag and type 2
     * yields its user item, each marked followed with status 1. Other types and wrappers with null
     * content are dropped, so [type 2 with user, type 1 with null hashtag, type 5] gives [that
     * user].
     */
    List<Object> toSubscribeItems(List<SubscribeWrapper> result) {

        if (result == null || result.size() == 0) {
            return null;
        }

        List<Object> items = new ArrayList<>();

        // types 1 and 3 carry a hashtag, type 2 carries a user
        for (SubscribeWrapper wrapper : result) {
            if (wrapper.getType() == 1) {

                SubscribeHashtagItem hashtagItem = wrapper.getHashtag();
                if (hashtagItem != null) {
                    hashtagItem.setFollowStatus(1);
                    items.add(hashtagItem);
                }
            } else if (wrapper.getType() == 3) {

                SubscribeHashtagItem hashtagItem = wrapper.getHashtag();
                if (hashtagItem != null) {
                    hashtagItem.setFollowStatus(1);
                    items.add(hashtagItem);
                }
            } else if (wrapper.getType() == 2) {

                SubscribeUserWrapper userWrapper = wrapper.getUser();
                if (userWrapper != null && userWrapper.getItem() != null) {
                    SubscribeItem subscribeItem = userWrapper.getItem();
                    subscribeItem.setFollowStatus(1);
                    items.add(subscribeItem);
                }
            }
        }

        return items;
    }

    /**
     * Reads the manager's local subscriptions on the background scheduler instead of the network
     * and replaces items with them. It does not touch cursor, hasMore or followingType.
     */
    public void loadSubscriptions(final ResultCallback callback) {
        if (view != null) {
            view.showLoading();
        }

        final List<Object> tmp = new ArrayList<>();

        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    List<Object> subscribeItems = subscribeManager.getSubscribeItems();
                    if (subscribeItems != null) {
                        for (Object obj : subscribeManager.getSubscribeItems()) {
                            if (obj instanceof SubscribeItem) {
                                SubscribeItem item = (SubscribeItem) obj;
                                // Entries with an id of 0 or less, or an empty name, are skipped;
                                // every kept entry is marked followed.
                                if (item.getId() > 0 && !TextUtils.isEmpty(item.getName())) {
                                    item.setFollowStatus(1);
                                    tmp.add(item);
                                }
                            } else if (obj instanceof SubscribeHashtagItem) {
                                SubscribeHashtagItem hashtagItem = (SubscribeHashtagItem) obj;
                                if (hashtagItem.getId() > 0 && !TextUtils.isEmpty(hashtagItem.getName())) {
                                    hashtagItem.setFollowStatus(1);
                                    tmp.add(hashtagItem);
                                }
                            }
                        }
                    }
                    boolean success = tmp.isEmpty() ? false : true;
                    // onNext tells whether at least one entry survives. An empty result
                    // reaches neither onLoaded nor onError; the view only hides loading.
                    subscriber.onNext(success);
                } catch (Exception e) {
                    subscriber.onError(e);
                }

                subscriber.onCompleted();
            }
        }).subscribeOn(ThreadPool.INSTANCE.backgroundScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onNext(Boolean success) {
                // Items is replaced even when tmp is empty, so an empty local list clears what the
                // view held, although the callback is not told.
                items.clear();
                items.addAll(tmp);
                if (success && callback != null) {
                    callback.onLoaded(items);
                }
            }

            @Override
            public void onCompleted() {
                if (view != null) {
                    view.hideLoading();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onError(e);
                }
                if (view != null) {
                    view.hideLoading();
                }
            }
        });

    }

    /**
     * Writes into the shared eventTracker, so these values stay on it for later events built from
     * the same helper. For a successful follow by a logged-in, unbanned user it sends login_status
     * 1, is_banned 0 and "success" under both follow_result and result.
     */
    void reportFollowResult(boolean isSuccess, boolean isBanned) {
        String result = isSuccess ? "success" : "fail";
        int loginStatus = SpipeData.getInstance().isLoggedIn() ? 1 : 0;
        eventTracker.put("login_status", loginStatus);
        eventTracker.put("is_banned", (isBanned ? 1 : 0));
        eventTracker.put("follow_result", result);
        eventTracker.put("result", result);
        eventTracker.put("position", "subscribe_page");
        EventReporter.report(context, new BuzzEvents.BuzzFollowEvent(eventTracker, true));
    }

    /**
     * Returns null when addItems is null or empty, returns addItems itself when the existing list
     * is null or empty, and otherwise returns a copy without entries whose id matches an existing
     * entry of the same kind. With existing [user 5, hashtag 5] and new [user 5, user 7, hashtag
     * 9] the result is [user 7, hashtag 9]; a user and a hashtag with the same id do not clash.
     */
    List<Object> excludeDuplicates(List<Object> subscribeItems, List<Object> addItems) {
        if (addItems != null && !addItems.isEmpty()) {
            if (subscribeItems == null || subscribeItems.isEmpty()) {
                return addItems;
            }
        } else {
            return null;
        }

        List<Object> tmp = new ArrayList<>(addItems);
        Iterator iterator = tmp.iterator();
        while (iterator.hasNext()) {
            Object o1 = iterator.next();
            for (Object o2 : subscribeItems) {
                if (o2 instanceof SubscribeItem && o1 instanceof SubscribeItem) {
                    SubscribeItem item1 = (SubscribeItem) o2;
                    SubscribeItem item2 = (SubscribeItem) o1;
                    if (item1.getId() == item2.getId()) {
                        iterator.remove();
                    }
                } else if (o2 instanceof SubscribeHashtagItem && o1 instanceof SubscribeHashtagItem) {
                    SubscribeHashtagItem hash1 = (SubscribeHashtagItem) o2;
                    SubscribeHashtagItem hash2 = (SubscribeHashtagItem) o1;
                    if (hash1.getId() == hash2.getId()) {
                        iterator.remove();
                    }
                }
            }
        }
        return tmp;
    }

    /**
     * onLoaded gets the shared items list, or null when loadUserItems' request failed.
     */
    public interface ResultCallback {
        void onLoaded(List<Object> items);

        void onError(Throwable e);
    }

    /** Whether a page is on its way (loadMore, loadAnonymous). */
    private boolean running;
    /**
     * Set by destroy and never cleared; it blocks new loadMore calls and silences callbacks of
     * pages already under way.
     */
    private boolean destroyed;

    /**
     * Loads the page of the view's user's subscriptions that starts at nextCursor; the callback hears
     * the accounts loaded so far, and the view the next page's cursor. Nothing is asked while a page
     * is on its way.
     */
    public void loadMore(long nextCursor, final SubscribePresenterCallback callback) {
        if (running || destroyed) {
            return;
        }
        running = true;
        // Forcing hasMore true lets loadUserItems pass its canLoadMore check even after a last
        // page. Reload is false, so the page is appended to items rather than replacing it.
        cursor = nextCursor;
        hasMore = true;
        loadUserItems(view.getUserId(), new ResultCallback() {
            @Override
            public void onLoaded(List<Object> loaded) {
                // running is cleared before the destroyed check, so the flag is reset on every
                // path out of a request.
                running = false;
                if (destroyed) {
                    return;
                }
                // Null means the response failed or carried no data; it is turned into an error
                // for the caller.
                if (loaded == null) {
                    if (callback != null) {
                        callback.onError(new IllegalStateException("failed or empty response"));
                    }
                    return;
                }
                // By now cursor and hasMore hold the values from this response, so the view learns
                // where the next page starts.
                view.setNextCursor(cursor, hasMore);
                List<SubscribeItem> users = new ArrayList<>();
                // Hashtag entries are left out; the callback sees only accounts.
                for (Object item : loaded) {
                    if (item instanceof SubscribeItem) {
                        users.add((SubscribeItem) item);
                    }
                }
                if (callback != null) {
                    callback.onLoaded(users);
                }
            }

            @Override
            public void onError(Throwable e) {
                running = false;
                if (!destroyed && callback != null) {
                    callback.onError(e);
                }
            }
        }, false, true);
    }

    /** Loads the page that starts at the anonymous cursor, as loadMore does. */
    public void loadAnonymous(long anonymousCursor, SubscribePresenterCallback callback) {
        loadMore(anonymousCursor, callback);
    }

    /** Follows (followed true) or unfollows the account, as followUser does. */
    public void setFollowed(boolean followed, SubscribeItem item) {
        followUser(followed, item);
    }

    public boolean isRunning() {
        return running;
    }

    /** The presenter stops listening; pages still on their way are dropped. */
    public void destroy() {
        // A page already under way still finishes, but loadMore's callbacks drop its result.
        destroyed = true;
        unregister();
    }

    /** Hears the accounts of the pages loaded so far (loadMore), or what went wrong. */
    public interface SubscribePresenterCallback {
        void onLoaded(List<SubscribeItem> list);

        void onError(Throwable tr);
    }
}
