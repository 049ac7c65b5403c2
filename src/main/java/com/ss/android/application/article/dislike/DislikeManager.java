package com.ss.android.application.article.dislike;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.detail.DislikeHost;
import com.ss.android.application.article.dislike.action.DislikeCallback;
import com.ss.android.article.master.R;
import com.ss.android.framework.statistic.event.DislikeReasons;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.PageEvent;
import com.ss.android.framework.statistic.event.ReportItem;
import com.ss.android.framework.statistic.params.EventParamHelper;
import com.ss.android.uilib.dialog.ActionSheetDialog;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The dialog in which the user says why an item is not wanted: reasons to tick, then "not
 * interested", "block the source" or "report". One dialog is open at a time.
 */
public class DislikeManager {
    /** The dialog of a feed list. */
    public static final int MODE_FEED = 0;
    /** The dialog of a detail page. */
    public static final int MODE_DETAIL = 1;

    private static final DislikeManager INSTANCE = new DislikeManager();

    private int mode = MODE_FEED;
    private Dialog dialog;

    /** A reason to tick in the dialog; key is what the server is told. */
    public static class Reason extends ReportItem {
        public final String key;

        public Reason(String key) {
            this.key = key;
        }
    }

    public static DislikeManager getInstance() {
        return INSTANCE;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Shows the dialog for the cell's article. Ticked reasons go with "not interested"; "unfollow"
     * is offered while the user follows the source, and "block" when the source is an account.
     */
    public void show(Activity activity, CellRef cell, DislikeCallback callback, DislikeHost host, PageEvent feedEvent,
            EventParamHelper helper) {
        if (activity == null || activity.isFinishing() || cell == null || cell.article == null || callback == null) {
            return;
        }
        dismiss();
        Article article = cell.article;
        String source = TextUtils.isEmpty(article.mSource) ? activity.getString(R.string.dislike_reason_this_source) : article.mSource;
        ActionSheetDialog sheet = new ActionSheetDialog(activity,
                activity.getString(mode == MODE_FEED ? R.string.dislike_title_feed : R.string.dislike_title_detail));
        sheet.addCheck(R.id.dislike_reason_seen, activity.getString(R.string.dislike_reason_seen))
                .addCheck(R.id.dislike_reason_low_quality, activity.getString(R.string.dislike_reason_low_quality))
                .addCheck(R.id.dislike_reason_source, activity.getString(R.string.dislike_reason_source, source));
        if (article.mUserSubscription == 1) {
            sheet.addCheck(R.id.dislike_reason_unfollow, activity.getString(R.string.dislike_reason_unfollow, source));
        }
        sheet.addAction(R.id.dislike_confirm, activity.getString(R.string.dislike_confirm), () -> {
            List<ReportItem> reasons = new ArrayList<>();
            if (sheet.isChecked(R.id.dislike_reason_seen)) {
                reasons.add(new Reason("seen"));
            }
            if (sheet.isChecked(R.id.dislike_reason_low_quality)) {
                reasons.add(new Reason("low_quality"));
            }
            if (sheet.isChecked(R.id.dislike_reason_source)) {
                reasons.add(new Reason("source"));
            }
            if (sheet.isChecked(R.id.dislike_reason_unfollow)) {
                reasons.add(new DislikeReasons.FollowReason(1));
            }
            callback.onDislike(reasons);
        });
        if (article.mSubscribeItem != null) {
            sheet.addAction(R.id.dislike_block, activity.getString(R.string.dislike_block, source),
                    () -> callback.onBlock(new Reason("block")));
        }
        sheet.addAction(R.id.dislike_report, activity.getString(R.string.dislike_report),
                () -> callback.onShield(new Reason("report")));
        dialog = sheet;
        sheet.show();
        EventReporter.record("dislike_menu_show", new JSONObject(helper != null ? helper.getParams() : new java.util.HashMap<>()));
    }

    /** The dialog while it is open, else null. */
    public Dialog getDialog() {
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** A dialog left from a page that has gone is dropped. */
    public void onResume() {
        if (dialog != null && !dialog.isShowing()) {
            dialog = null;
        }
    }

    public void onDestroy() {
        dismiss();
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /** The text of the toast that confirms a dislike; the default text when none is given. */
    public static String buildToast(String text) {
        return TextUtils.isEmpty(text) ? "Thanks, you'll see fewer items like this" : text;
    }
}
