/*
 * Attaches to a ShareActionDialog as its binder and as its show and dismiss listener. When the
 * dialog is shown or dismissed, it posts a DialogVisibleEvent carrying true or false on the
 * default EventBus. When the dialog finishes setting up its actions, it sets the text and click
 * handling of the dialog's bottom button according to the button type.
 */
package com.ss.android.application.article.share;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.ss.android.application.app.event.DialogVisibleEvent;
import com.ss.android.application.article.share.dialog.DialogBinder;
import com.ss.android.article.master.R;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

public class ShareDialogButtonBinder implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener, View.OnClickListener, DialogBinder {
    private int buttonType;
    /**
     * Weak, so the binder does not by itself keep the dialog reachable.
     */
    private WeakReference<ShareActionDialog> dialogRef;

    public ShareDialogButtonBinder(int buttonType, ShareActionDialog dialog) {
        this.buttonType = buttonType;
        this.dialogRef = new WeakReference<>(dialog);
        // After this registration, onSetupActions in the dialog calls bindDialog back.
        dialog.setDialogListener(this);
        dialog.setOnShowListener(this);
        dialog.setOnDismissListener(this);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        EventBus.getDefault().post(new DialogVisibleEvent(true));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        EventBus.getDefault().post(new DialogVisibleEvent(false));
    }

    @Override
    public void bindDialog(ShareActionDialog dialog) {
        // Works on the weakly held dialog rather than on the parameter, and does nothing once that
        // dialog is gone.
        if (this.dialogRef != null && this.dialogRef.get() != null) {
            TextView btn = this.dialogRef.get().getBottomButton();
            if (btn != null) {
                // Type 4 sends clicks to the dialog's onBottomButtonClick and returns early, so
                // the selector background is not applied.
                if (this.buttonType == 4) {
                    btn.setOnClickListener(this);
                    btn.setText(R.string.done);
                    return;
                }
                // Type 3 shows "done" and every other type shows "cancel". Both get the selector
                // background.
                if (this.buttonType == 3) {
                    btn.setText(R.string.done);
                } else {
                    btn.setText(R.string.cancel);
                }
                btn.setBackgroundResource(R.drawable.base_dialog_bottom_btn_selector);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (this.dialogRef != null && this.dialogRef.get() != null) {
            // Forwards the click to the dialog's own bottom-button handling.
            this.dialogRef.get().onBottomButtonClick(v);
        }
    }
}
