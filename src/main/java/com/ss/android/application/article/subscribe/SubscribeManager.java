package com.ss.android.application.article.subscribe;

import android.os.Handler;
import android.os.Looper;

import com.ss.android.application.subscribe.SubscribeActions;
import com.ss.android.application.subscribe.SubscribeEvents;
import com.ss.android.application.subscribe.SubscribeItem;
import com.ss.android.framework.config.ApiConstants;
import com.ss.android.framework.statistic.ErrorReporter;
import com.ss.android.network.NetworkClient;
import com.ss.android.network.threadpool.ThreadPool;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The accounts and hashtags the user follows, by id, as this process knows them; its listeners
 * hear each change.
 */
public class SubscribeManager {
    private static final SubscribeManager INSTANCE = new SubscribeManager();

    private final Set<Long> subscribed = ConcurrentHashMap.newKeySet();
    private final List<SubscribeEvents.SubscribeListener> listeners = new CopyOnWriteArrayList<>();

    public static SubscribeManager getInstance() {
        return INSTANCE;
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

    /** Records the follow state of id; listeners hear it when it changed. */
    public void setSubscribed(long id, boolean isSubscribed) {
        boolean changed = isSubscribed ? subscribed.add(id) : subscribed.remove(id);
        if (changed) {
            for (SubscribeEvents.SubscribeListener listener : listeners) {
                listener.onSubscriptionChanged(id, isSubscribed);
            }
        }
    }

    public static final String PATH_FOLLOW = "api/v1/user/follow/";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void register(SubscribeEvents.SubscribeListener listener) {
        addListener(listener);
    }

    /**
     * Asks the server to follow (follow true) or unfollow the item's account, off the main thread;
     * on the main thread after the answer, records the new state (listeners hear it), tells the
     * listeners the server's word, then the callback. A private account answers with a request sent.
     */
    public void changeFollowState(final boolean follow, final SubscribeItem item, final SubscribeActions.FollowCallback callback) {
        final long mediaId = item != null ? item.getMediaId() : 0L;
        ThreadPool.INSTANCE.submit(() -> {
            boolean ok = false;
            boolean requestSent = false;
            if (item != null) {
                try {
                    Map<String, String> form = new HashMap<>();
                    form.put("user_id", String.valueOf(mediaId));
                    form.put("action", follow ? "follow" : "unfollow");
                    JSONObject json = new JSONObject(NetworkClient.getInstance().post(ApiConstants.toAbsoluteUrl(PATH_FOLLOW), form));
                    ok = "success".equals(json.optString("message"));
                    JSONObject data = json.optJSONObject("data");
                    requestSent = ok && data != null && data.optBoolean("request_sent");
                } catch (Exception e) {
                    ErrorReporter.report(e);
                }
            }
            final boolean accepted = ok && !requestSent;
            final boolean sent = requestSent;
            mainHandler.post(() -> {
                if (accepted) {
                    setSubscribed(mediaId, follow);
                    for (SubscribeEvents.SubscribeListener listener : listeners) {
                        listener.onSubscribeUpdated(mediaId, follow);
                    }
                }
                if (callback != null) {
                    if (sent) {
                        callback.onRequestSent();
                    }
                    callback.onFinished(follow, mediaId, accepted);
                }
            });
        });
    }
}
