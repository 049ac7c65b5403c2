package com.ss.android.application.article.sharepanel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Toast;

import com.ss.android.application.app.batchaction.ActionRequest;
import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.dislike.action.BlockItem;
import com.ss.android.application.article.share.ShareDialogHelper;
import com.ss.android.article.master.R;
import com.ss.android.framework.statistic.params.EventParamHelper;
import com.ss.android.share.IShareListener;
import com.ss.android.uilib.dialog.ActionSheetDialog;
import com.ss.android.uilib.toast.ToastUtils;

import java.util.Map;

/**
 * The share panel of an item: its share channels and, as the page sets them before each show,
 * report, dislike, block the source and shield. Report and block go to the server; dislike and
 * shield go back to the page through its ResultListener.
 */
public class SharePanelManager {
    static final String REPORT_PATH = "/api/v1/item/report/";

    private static final SharePanelManager INSTANCE = new SharePanelManager();

    private boolean showReport;
    private boolean showDislike;
    private boolean showBlock;
    private boolean showShield;
    private Dialog dialog;

    public static SharePanelManager getInstance() {
        return INSTANCE;
    }

    public void setShowReport(boolean show) {
        showReport = show;
    }

    public void setShowDislike(boolean show) {
        showDislike = show;
    }

    public void setShowBlock(boolean show) {
        showBlock = show;
    }

    public void setShowShield(boolean show) {
        showShield = show;
    }

    /** The panel while it is open, else null. */
    public Dialog getDialog() {
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Shows the panel for the article; the optional rows are those set since the last show, and are
     * cleared for the next. shareListener (may be null) hears the shares; eventJson is the page's
     * event, which the report carries.
     */
    public void show(Activity activity, int type, Article article, String eventJson, SharePanel.ResultListener listener,
            IShareListener shareListener, EventParamHelper helper) {
        boolean report = showReport;
        boolean dislike = showDislike;
        boolean block = showBlock;
        boolean shield = showShield;
        showReport = showDislike = showBlock = showShield = false;
        if (activity == null || activity.isFinishing() || article == null) {
            return;
        }
        BatchActionHelper batchActionHelper = new BatchActionHelper(activity, AppData.getInstance());
        ActionSheetDialog sheet = new ActionSheetDialog(activity, activity.getString(R.string.share_dialog_title))
                .addAction(R.id.share_panel_whatsapp, activity.getString(R.string.share_dialog_whatsapp),
                        () -> ShareDialogHelper.shareArticle(activity, article, ShareDialogHelper.CHANNEL_WHATSAPP,
                                batchActionHelper, shareListener))
                .addAction(R.id.share_panel_more, activity.getString(R.string.share_dialog_more),
                        () -> ShareDialogHelper.shareArticle(activity, article, ShareDialogHelper.CHANNEL_SYSTEM,
                                batchActionHelper, shareListener));
        if (report) {
            sheet.addAction(R.id.share_panel_report, activity.getString(R.string.share_panel_report),
                    () -> report(article, eventJson));
        }
        if (dislike && listener != null) {
            sheet.addAction(R.id.share_panel_dislike, activity.getString(R.string.share_dialog_dislike),
                    () -> listener.onResult(SharePanel.REQUEST_DISLIKE, null));
        }
        if (block && article.mSubscribeItem != null) {
            sheet.addAction(R.id.share_panel_block, activity.getString(R.string.share_panel_block),
                    () -> batchActionHelper.addBlockItem(new BlockItem(article.mSubscribeItem.getUserId(),
                            article.mSubscribeItem.getName())));
        }
        if (shield && listener != null) {
            sheet.addAction(R.id.share_panel_shield, activity.getString(R.string.share_panel_shield),
                    () -> listener.onShield(new Intent().putExtra("group_id", article.mGroupId)));
        }
        dialog = sheet;
        sheet.setOnDismissListener(d -> {
            if (dialog == d) {
                dialog = null;
            }
        });
        sheet.show();
    }

    /** Reports the article to the server; the panel's state and a toast tell when it was taken. */
    private void report(Article article, String eventJson) {
        Map<String, String> form = BatchActionHelper.itemForm(article);
        form.put("reason", "report");
        if (eventJson != null) {
            form.put("event", eventJson);
        }
        ActionRequest.send(REPORT_PATH, form, (success, data) -> {
            SharePanelState.getInstance().setReported(success);
            ToastUtils.show(success ? R.string.share_panel_reported : R.string.share_panel_report_failed, Toast.LENGTH_SHORT);
        });
    }
}
