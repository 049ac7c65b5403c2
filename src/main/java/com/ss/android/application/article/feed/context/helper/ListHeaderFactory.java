/*
 * Returns the list header view, taking the one preloaded by ViewPreloadTask when it is available
 * and inflating list_header otherwise.
 */
package com.ss.android.application.article.feed.context.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.application.app.core.init.ViewPreloadTask;
import com.ss.android.article.master.R;

public class ListHeaderFactory {

    public static View obtainListHeader(Context context) {
        /** 取预加载的header,如果可用 **/
        ViewGroup header = null;
        // Checking and clearing the shared field under ViewPreloadTask.lock means at most one
        // caller takes the preloaded view; the parent check skips a view already attached
        // elsewhere.
        synchronized (ViewPreloadTask.lock) {
            if (ViewPreloadTask.listHeader != null && ViewPreloadTask.listHeader.getParent() == null) {
                header = (ViewGroup) ViewPreloadTask.listHeader;
                ViewPreloadTask.listHeader = null;
            }
        }
        /** 不能用原来预加载的header，就去构造一个新的 **/
        if (header == null) {
            // Inflated with a null root, so no parent layout params are applied and the caller
            // must attach the view.
            header = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.list_header, null);
        }
        return header;
    }
}
