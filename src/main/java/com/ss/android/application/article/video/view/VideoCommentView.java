/*
 * A horizontal bar whose first child, a comment entry, takes all width the other children leave. A
 * tap on the entry posts a VideoCommentClickEvent on the default EventBus, but only when comments
 * are enabled and an article has been bound. bindArticle must come before taps do anything, and it
 * also switches the label between a comment count and a hint. Share views from addShareView follow
 * the entry in the order they are added. The double-tap, statistics and logging hooks of
 * VideoActionView do nothing here.
 */
package com.ss.android.application.article.video.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.application.app.core.LogCallback;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.video.event.VideoCommentClickEvent;
import com.ss.android.article.master.R;
import com.ss.android.framework.statistic.params.EventParamHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * The full-screen action bar: a comment entry (a tap asks the page for the video's comments
 * through VideoCommentClickEvent) followed by share buttons.
 */
public class VideoCommentView extends LinearLayout implements VideoActionView {
    private final TextView commentEntry;
    private Article article;
    /**
     * Starts true, so the entry works until setCommentEnabled(false) is called.
     */
    private boolean commentEnabled = true;

    public VideoCommentView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        commentEntry = new TextView(context);
        commentEntry.setId(R.id.video_comment_entry);
        commentEntry.setText(R.string.video_comment_hint);
        commentEntry.setOnClickListener(v -> {
            // Both checks are read at tap time, so a null article (nothing bound yet, or
            // bindArticle(null)) makes taps silent.
            if (commentEnabled && article != null) {
                EventBus.getDefault().post(new VideoCommentClickEvent(article, "video_fullscreen", null));
            }
        });
        // Zero width with weight 1 makes the entry fill whatever space the share views added later
        // do not take.
        addView(commentEntry, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /** A disabled entry is dimmed and ignores taps. */
    public void setCommentEnabled(boolean enabled) {
        commentEnabled = enabled;
        commentEntry.setAlpha(enabled ? 1f : 0.4f);
    }

    public void addShareView(View view, LayoutParams params) {
        addView(view, params);
    }

    @Override
    public boolean handleDoubleTap(View videoView) {
        // Returns false for every double tap; the bar has no double-tap action.
        return false;
    }

    @Override
    public View getView() {
        return this;
    }

    /** The bar reports no events of its own, so it needs no statistics parameters. */
    @Override
    public void setEventParamHelper(EventParamHelper helper) {
    }

    @Override
    public void setLogCallBack(LogCallback logCallback) {
    }

    @Override
    public void setTextColor(int color) {
        commentEntry.setTextColor(color);
    }

    @Override
    public void bindArticle(Article article) {
        this.article = article;
        // A count of 12 shows the count string formatted with 12; a count of 0, a negative count
        // or a null article falls back to the hint.
        if (article != null && article.mCommentCount > 0) {
            commentEntry.setText(getResources().getString(R.string.video_comment_count, article.mCommentCount));
        } else {
            commentEntry.setText(R.string.video_comment_hint);
        }
    }
}
