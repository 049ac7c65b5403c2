/*
 * Base for login dialogs that handles dismissal, clicks and account state changes. It keeps one
 * optional Callback and leaves building a concrete dialog to subclasses through createDialog,
 * which receives an activity, event parameters and a preview page.
 */
package com.ss.android.application.social;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ss.android.application.social.account.business.view.AccountRefreshListener;
import com.ss.android.framework.statistic.params.EventParamHelper;
import com.ss.android.uilib.dialog.BaseDialog;

public abstract class AbstractLoginDialog extends BaseDialog implements DialogInterface.OnDismissListener,
    View.OnClickListener, AccountRefreshListener, AccountStateListener {
  public static final String TAG = "p";

  protected AbstractLoginDialog() {
    super(null, 0);
  }

  private Callback listener;

  /**
   * Replaces any earlier callback, and passing null clears it.
   */
  public void setListener(Callback mListener) {
    this.listener = mListener;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  public abstract AbstractLoginDialog createDialog(FragmentActivity activity,
          EventParamHelper helper, String previewPage);

  public interface Callback {
  }
}
