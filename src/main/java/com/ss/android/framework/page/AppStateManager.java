/*
 * Process-wide singleton holding whether the app is in the background. It tells its registered
 * listeners, then PageManager, on each setBackground call, even when the value is unchanged. The
 * flag starts as true and is volatile, so readers on other threads see the latest value. Listeners
 * sit in a CopyOnWriteArrayList, so one may be added while a notification is looping.
 */
package com.ss.android.framework.page;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Whether the app is in the background, and who is told when that changes. */
public class AppStateManager {
    private static final AppStateManager INSTANCE = new AppStateManager();
    private final List<StateListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean background = true;

    public static AppStateManager getInstance() {
        return INSTANCE;
    }

    public boolean isBackground() {
        return background;
    }

    /** activityName is the page left (background) or entered (foreground). */
    public void setBackground(boolean isBackground, String activityName) {
        background = isBackground;
        for (StateListener listener : listeners) {
            if (isBackground) {
                listener.onEnterBackground(activityName);
            } else {
                listener.onEnterForeground(activityName);
            }
        }
        PageManager.getInstance().onStateChanged(isBackground, activityName);
    }

    public void addListener(StateListener listener) {
        listeners.add(listener);
    }

    public interface StateListener {
        void onEnterBackground(String activityName);

        void onEnterForeground(String activityName);
    }
}
