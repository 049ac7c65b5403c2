package com.ss.android.application.article.share;

import android.view.View;

import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.context.ArticleFeedCallback;
import com.ss.android.article.master.R;
import com.ss.android.framework.statistic.params.EventParamHelper;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.dialog.ActionSheetDialog;

/**
 * The share dialog of a feed cell: besides sharing, it offers what the list does with the cell,
 * through the list's callback: download its video (dialog type 7, or 8 once downloaded) and "not
 * interested" (the cell's more menu, anchored at the view the dialog was opened from).
 */
public class FeedShareDialogHelper extends ShareDialogHelper {
    /** Types whose video can be downloaded: 7, and 8 when it already was. */
    public static final int TYPE_DOWNLOAD = 7;
    public static final int TYPE_DOWNLOADED = 8;

    private CellRef cell;
    private View anchorView;

    public FeedShareDialogHelper(AbsActivity activity, EventParamHelper eventParamHelper, BatchActionHelper batchActionHelper,
            int source, ArticleFeedCallback feedActions) {
        super(activity, eventParamHelper, batchActionHelper, source);
        setShareListener(feedActions);
    }

    public void setCell(CellRef cell) {
        this.cell = cell;
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    @Override
    protected void addActions(ActionSheetDialog sheet, int dialogType) {
        if (cell == null || shareListener == null) {
            return;
        }
        if (dialogType == TYPE_DOWNLOAD || dialogType == TYPE_DOWNLOADED) {
            sheet.addAction(R.id.share_dialog_download, activity.getString(
                    dialogType == TYPE_DOWNLOADED ? R.string.share_dialog_downloaded : R.string.share_dialog_download),
                    () -> shareListener.bindItem(cell));
        }
        sheet.addAction(R.id.share_dialog_dislike, activity.getString(R.string.share_dialog_dislike),
                () -> shareListener.bindItemViewAt(cell, anchorView, 0, eventParamHelper));
    }
}
