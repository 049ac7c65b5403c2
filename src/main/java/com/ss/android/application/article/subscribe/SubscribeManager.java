package com.ss.android.application.article.subscribe;

import com.ss.android.application.subscribe.SubscribeEvents;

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
}
