package com.ss.android.application.article.notification.epoxy.list;

import android.content.Context;
import android.util.AttributeSet;

import com.ss.android.article.master.R;
import com.ss.android.uilib.base.SSImageView;

/** A notification row about a piece of content: the row of NotificationView with the content's picture. */
public class NotificationMediaContentView extends NotificationView {
    // No initializer: the super constructor sets it (in setupViews) before this class's fields would be.
    SSImageView thumb;

    public NotificationMediaContentView(Context context) {
        super(context);
    }

    public NotificationMediaContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayout() {
        return R.layout.notification_media_content_view_content;
    }

    @Override
    void setupViews() {
        thumb = findViewById(R.id.notification_thumb);
    }

    public void setThumbUrl(String url) {
        thumb.loader().placeholder(R.drawable.vector_pic_face).load(url);
    }
}
