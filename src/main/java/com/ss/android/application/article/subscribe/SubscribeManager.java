package com.ss.android.application.article.subscribe;

import com.ss.android.application.app.batchaction.ActionRequest;
import com.ss.android.application.subscribe.SpipeItem;
import com.ss.android.application.subscribe.SubscribeActions;
import com.ss.android.application.subscribe.SubscribeContract;
import com.ss.android.application.subscribe.SubscribeEvents;
import com.ss.android.application.subscribe.model.SubscribeHashtagItem;

import java.util.HashMap;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The accounts and hashtags the user follows, by id, as this process knows them; its listeners
 * hear each change. Follows and unfollows go to the server, which keeps them.
 */
public class SubscribeManager {
    static final String FOLLOW_PATH = "/api/v1/user/follow/";

    private static final SubscribeManager INSTANCE = new SubscribeManager();

    private final Set<Long> subscribed = ConcurrentHashMap.newKeySet();
    private final List<SubscribeEvents.SubscribeListener> listeners = new CopyOnWriteArrayList<>();
    private final List<Object> subscribeList = new CopyOnWriteArrayList<>();
    /** Whether a follow state changed in this process. */
    private volatile boolean changed;

    /** A page with a follow button of its own: it hears follow changes, and tells whether its follow is under way. */
    public interface SubscribeListener extends SubscribeEvents.SubscribeListener {
        void onSubscribeStart();

        void onSubscribeChanged(long id, boolean followed);

        boolean isSubscribing();
    }

    public static SubscribeManager getInstance() {
        return INSTANCE;
    }

    public void register(SubscribeEvents.SubscribeListener listener) {
        addListener(listener);
    }

    public void unregister(SubscribeEvents.SubscribeListener listener) {
        removeListener(listener);
    }

    public void addListener(SubscribeEvents.SubscribeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SubscribeEvents.SubscribeListener listener) {
        listeners.remove(listener);
    }

    public boolean isSubscribed(long id) {
        return subscribed.contains(id);
    }

    /** Whether the user follows nothing, as far as this process knows. */
    public boolean isEmpty() {
        return subscribed.isEmpty();
    }

    /** Whether a follow state changed (a follow or unfollow was recorded) since the process started. */
    public boolean hasChanged() {
        return changed;
    }

    /** The same as getSubscribeList. */
    public List<Object> getSubscribeItems() {
        return subscribeList;
    }

    /** The items the user follows (hashtags and teams as SubscribeHashtagItem), in the order followed. */
    public List<Object> getSubscribeList() {
        return subscribeList;
    }

    /** Records the follow state of a hashtag: it joins or leaves the subscribe list, and listeners hear it. */
    public void setSubscribed(SubscribeHashtagItem item, boolean isSubscribed) {
        subscribeList.removeIf(o -> o instanceof SubscribeHashtagItem && ((SubscribeHashtagItem) o).getId() == item.getId());
        if (isSubscribed) {
            subscribeList.add(item);
        }
        setSubscribed(item.getId(), isSubscribed);
    }

    /** Records the follow state of id; listeners hear it when it changed. */
    public void setSubscribed(long id, boolean isSubscribed) {
        boolean changed = isSubscribed ? subscribed.add(id) : subscribed.remove(id);
        if (changed) {
            this.changed = true;
            for (SubscribeEvents.SubscribeListener listener : listeners) {
                listener.onSubscriptionChanged(id, isSubscribed);
            }
        }
    }

    /**
     * Follows (follow true) or unfollows the account on the server; once the server took it, the
     * state is recorded and the listeners hear it. A private account answers with a follow request
     * instead (onPrivateAccount), and the state stays. Without an account nothing is sent and the
     * callback hears a failure at once.
     */
    public void subscribe(boolean follow, SpipeItem item, SubscribeContract.Callback callback) {
        if (item == null) {
            callback.onResult(false, 0L, true);
            return;
        }
        long id = item.getId();
        Map<String, String> form = new HashMap<>();
        form.put("user_id", String.valueOf(id));
        form.put("action", follow ? "follow" : "unfollow");
        ActionRequest.send(FOLLOW_PATH, form, (success, data) -> {
            if (success && data != null && data.optBoolean("follow_requested")) {
                callback.onPrivateAccount();
                return;
            }
            if (success) {
                setSubscribed(id, follow);
            }
            callback.onResult(success, id, false);
        });
    }

    /** subscribe, told to a follow button's callback; a follow request ends as a follow not taken. */
    public void changeFollowState(boolean follow, SpipeItem item, SubscribeActions.FollowCallback callback) {
        subscribe(follow, item, new SubscribeContract.Callback() {
            @Override
            public void onResult(boolean success, long id, boolean fromDb) {
                callback.onFinished(follow, id, success);
            }

            @Override
            public void onPrivateAccount() {
                callback.onRequestSent();
                callback.onFinished(follow, item != null ? item.getId() : 0L, false);
            }
        });
    }

    /**
     * Follows (subscribe true) or unfollows the account, as subscribe does, told to an author
     * header's callback: onSubscribeResult once the server took it, onSubscribeFailed otherwise
     * (a follow request to a private account included).
     */
    public void changeSubscription(boolean subscribe, SpipeItem item, SubscribeActions.FollowCallback callback) {
        subscribe(subscribe, item, new SubscribeContract.Callback() {
            @Override
            public void onResult(boolean success, long id, boolean fromDb) {
                if (success) {
                    callback.onSubscribeResult(true, id, subscribe);
                } else {
                    callback.onSubscribeFailed();
                }
            }

            @Override
            public void onPrivateAccount() {
                callback.onSubscribeFailed();
            }
        });
    }

    /** The followed item with this id: its id while the user follows it (only ids are kept), else null. */
    public Long getSubscribeItem(long id) {
        return isSubscribed(id) ? id : null;
    }

    /**
     * Follows (follow true) or unfollows the account, as subscribe does, told to a callback of the
     * follow lists: onSuccess once the server took it (with whether the account is banned and the
     * relation the server has), onPrivateAccount for a follow request. A failure is not told.
     */
    public void follow(boolean follow, SpipeItem item, SubscribeActions.FollowCallback callback) {
        subscribe(follow, item, new SubscribeContract.Callback() {
            @Override
            public void onResult(boolean success, long id, boolean fromDb) {
                if (success) {
                    callback.onSuccess(false, follow ? 1 : 0, false);
                }
            }

            @Override
            public void onPrivateAccount() {
                callback.onPrivateAccount();
            }
        });
    }

    /** Follows or unfollows the hashtag on the server; once taken, it joins or leaves the subscribe list. */
    public void follow(boolean follow, SubscribeHashtagItem item, SubscribeActions.FollowCallback callback) {
        Map<String, String> form = new HashMap<>();
        form.put("forum_id", String.valueOf(item.getId()));
        form.put("action", follow ? "follow" : "unfollow");
        ActionRequest.send(FORUM_FOLLOW_PATH, form, (success, data) -> {
            if (success) {
                setSubscribed(item, follow);
                callback.onSuccess(false, follow ? 1 : 0, false);
            }
        });
    }
    // ---- Football and hashtag pages (match reminders, team/league/hashtag follows) ----

    /** The path that follows or unfollows a hashtag, team or league (forum_id, action). */
    static final String FORUM_FOLLOW_PATH = "/api/v1/forum/follow/";

    public void addSubscribeListener(SubscribeEvents.SubscribeListener listener) {
        addListener(listener);
    }

    public void removeSubscribeListener(SubscribeEvents.SubscribeListener listener) {
        removeListener(listener);
    }

    /** Records the state the server took for id (a match's reminder, by its id as text). */
    public void updateSubscribe(String id, boolean isSubscribed) {
        if (id == null) {
            return;
        }
        try {
            setSubscribed(Long.parseLong(id), isSubscribed);
        } catch (NumberFormatException e) {
            // not an id this list keeps
        }
    }

    /**
     * Follows (subscribe true) or unfollows a hashtag, team or league on the server. Once taken,
     * it joins or leaves the subscribe list, the listeners hear it (onSubscribeChanged, type 1)
     * and the callback gets onResult; a refusal for want of an account gets onUnauthorized.
     */
    public void toggleSubscribe(boolean subscribe, SubscribeHashtagItem item, SubscribeActions.FollowCallback callback) {
        Map<String, String> form = new HashMap<>();
        form.put("forum_id", String.valueOf(item.getId()));
        form.put("action", subscribe ? "follow" : "unfollow");
        ActionRequest.send(FORUM_FOLLOW_PATH, form, (success, data) -> {
            if (success) {
                item.setFollowStatus(subscribe ? 1 : 0);
                setSubscribed(item, subscribe);
                for (SubscribeEvents.SubscribeListener listener : listeners) {
                    listener.onSubscribeChanged(item.getId(), subscribe, 1);
                }
                callback.onResult(true, item.getId(), subscribe, 1);
            } else if (data != null && data.optInt("error_code") == 401) {
                callback.onUnauthorized();
            } else {
                callback.onResult(false, item.getId(), !subscribe, 1);
            }
        });
    }

    /** toggleSubscribe, for the follow buttons of teams and leagues. */
    public void toggleFollow(boolean follow, SubscribeHashtagItem item, SubscribeActions.FollowCallback callback) {
        toggleSubscribe(follow, item, callback);
    }
}

