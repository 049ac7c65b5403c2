package com.ss.android.application.app.guide;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;

/**
 * Shows guide tips one at a time, on the main thread: a task's action runs when no other tip shows,
 * and the next runs once its duration has passed.
 */
public class GuideManager {
    private static final GuideManager INSTANCE = new GuideManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayDeque<GuideTask> queue = new ArrayDeque<>();
    private boolean showing;

    public static GuideManager getInstance() {
        return INSTANCE;
    }

    public void enqueue(GuideTask task) {
        handler.post(() -> {
            queue.add(task);
            showNext();
        });
    }

    private void showNext() {
        if (showing || queue.isEmpty()) {
            return;
        }
        GuideTask task = queue.poll();
        showing = true;
        if (task.getAction() != null) {
            task.getAction().run();
        }
        handler.postDelayed(() -> {
            showing = false;
            showNext();
        }, task.getDuration());
    }
}
