package com.ss.android.application.article.subscribe;

import com.ss.android.application.subscribe.SubscribeEvents;
import com.ss.android.application.subscribe.model.SubscribeHashtagItem;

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
    private final List<Object> subscribeList = new CopyOnWriteArrayList<>();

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
            for (SubscribeEvents.SubscribeListener listener : listeners) {
                listener.onSubscriptionChanged(id, isSubscribed);
            }
        }
    }
}
