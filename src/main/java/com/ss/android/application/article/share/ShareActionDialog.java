/*
 * Extends ActionDialog so the stored action groups are handed to the base dialog when it is
 * created. After the base dialog sets up its actions, an optional DialogBinder gets the dialog to
 * configure it further. The PagePosition given to the constructor is kept only so that callers can
 * read it back.
 */
package com.ss.android.application.article.share;

import android.app.Activity;
import android.os.Bundle;

import com.ss.android.application.article.share.dialog.DialogBinder;
import com.ss.android.detailaction.ActionDialog;
import com.ss.android.detailaction.ActionItem;
import com.ss.android.detailaction.PagePosition;

import java.util.List;

public class ShareActionDialog extends ActionDialog {
    private DialogBinder dialogListener;
    private PagePosition actionCallback;
    /**
     * Groups of action items, kept until onCreate passes them to the base dialog.
     */
    protected List<List<ActionItem>> actionGroups;

    public ShareActionDialog(Activity context, boolean isLarge, PagePosition actionCallback, ActionDialog.Listener listener, List<List<ActionItem>> actionGroups) {
        super(context, isLarge, listener);
        this.actionCallback = actionCallback;
        this.actionGroups = actionGroups;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the base dialog is built before the groups are applied.
        applyActionGroups();
    }

    @Override
    protected void onSetupActions() {
        super.onSetupActions();
        if (this.dialogListener != null) {
            // Lets the binder adjust the dialog, such as its bottom button, once the base setup
            // has finished.
            this.dialogListener.bindDialog(this);
        }
    }

    public void applyActionGroups() {
        super.setActionGroups(this.actionGroups);
    }

    public PagePosition getActionCallback() {
        return this.actionCallback;
    }

    /**
     * Binders call this to register themselves. Only one binder is kept, and a later call replaces
     * an earlier one.
     */
    protected void setDialogListener(DialogBinder listener) {
        this.dialogListener = listener;
    }

    public void onDialogShown() {
    }

    public void onDialogDismissed() {
    }
}
