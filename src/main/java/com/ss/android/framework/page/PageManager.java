/*
 * Singleton that forwards foreground and background changes to its page listeners.
 * AppStateManager.setBackground calls the package-private onStateChanged after notifying its own
 * listeners. The CopyOnWriteArrayList lets a listener be added during a notification without
 * disturbing the loop.
 */
package com.ss.android.framework.page;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Tells page listeners when the app leaves or enters the foreground (AppStateManager drives it). */
public class PageManager {
    private static final PageManager INSTANCE = new PageManager();
    private final List<PageListener> listeners = new CopyOnWriteArrayList<>();

    public static PageManager getInstance() {
        return INSTANCE;
    }

    public void addListener(PageListener listener) {
        listeners.add(listener);
    }

    void onStateChanged(boolean background, String page) {
        for (PageListener listener : listeners) {
            if (background) {
                listener.onEnterBackground(page);
            } else {
                listener.onEnterForeground(page);
            }
        }
    }

    public interface PageListener {
        void onEnterBackground(String leavePage);

        void onEnterForeground(String enterPage);
    }
}
