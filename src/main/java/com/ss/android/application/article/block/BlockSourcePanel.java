package com.ss.android.application.article.block;

import android.app.Activity;
import android.text.TextUtils;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.dislike.action.BlockItem;
import com.ss.android.application.subscribe.SpipeItem;
import com.ss.android.article.master.R;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.params.EventParamHelper;
import com.ss.android.uilib.dialog.ActionSheetDialog;

import org.json.JSONObject;

/**
 * Asks the user to confirm blocking an article's source. Confirming hands the listener the
 * source to block; "other reasons" goes back to the dislike reasons.
 */
public class BlockSourcePanel {
    private final Activity activity;
    private final Article article;
    private final EventParamHelper helper;
    private Listener listener;

    /** Hears the user's choice. */
    public interface Listener {
        /** The user went back to the other dislike reasons. */
        void onBlockUser();

        void onBlocked(BlockItem item);
    }

    public BlockSourcePanel(Activity activity, Article article, EventParamHelper helper) {
        this.activity = activity;
        this.article = article;
        this.helper = helper;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Shown only for an article whose source is an account, in a page that is still there. */
    public void show() {
        SpipeItem source = article != null ? article.mSubscribeItem : null;
        if (activity == null || activity.isFinishing() || source == null) {
            return;
        }
        String name = TextUtils.isEmpty(source.getName()) ? article.mSource : source.getName();
        new ActionSheetDialog(activity, activity.getString(R.string.block_source_title, name))
                .addAction(R.id.block_source_confirm, activity.getString(R.string.block_source_confirm), () -> {
                    EventReporter.record("block_source", new JSONObject(helper.getParams()));
                    if (listener != null) {
                        listener.onBlocked(new BlockItem(source.getUserId(), name));
                    }
                })
                .addAction(R.id.block_source_other_reasons, activity.getString(R.string.block_source_other_reasons), () -> {
                    if (listener != null) {
                        listener.onBlockUser();
                    }
                })
                .show();
    }
}
