package com.ss.android.application.app.core.init;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ss.android.article.master.R;

/**
 * Inflates views the first screen needs ahead of time (the feed list's header), so the list takes
 * them ready; a view is handed out once, under the lock.
 */
public class ViewPreloadTask {
    public static final Object lock = new Object();
    /** The preloaded list header, until a list takes it. */
    public static View listHeader;

    /** Inflates the list header, unless one is waiting already. */
    public static void preload(Context context) {
        View header = LayoutInflater.from(context).inflate(R.layout.list_header, null);
        synchronized (lock) {
            if (listHeader == null) {
                listHeader = header;
            }
        }
    }
}
