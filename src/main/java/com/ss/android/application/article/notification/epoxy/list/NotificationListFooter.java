package com.ss.android.application.article.notification.epoxy.list;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ss.android.article.master.R;

/**
 * The footer of the notification and follower lists. Status 0: more can be loaded (its binding
 * loads them), 1: no network, 2: the load failed. A tap asks for the next page again.
 */
public class NotificationListFooter extends AppCompatTextView {
    private FooterLoadMoreListener loadMoreListener;

    public NotificationListFooter(Context context) {
        this(context, null);
    }

    public NotificationListFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        });
    }

    public void setStatus(int status) {
        switch (status) {
            case 1:
                setText(R.string.notification_footer_no_network);
                break;
            case 2:
                setText(R.string.notification_footer_retry);
                break;
            default:
                setText(R.string.notification_footer_load_more);
                break;
        }
    }

    public void setLoadMoreListener(FooterLoadMoreListener listener) {
        loadMoreListener = listener;
    }
}
