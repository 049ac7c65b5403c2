/*
 * Loads the share platform accounts from SpipeData and draws each one into an item view whose
 * Integer tag is its index in that array. loadAccounts must run before refreshItems. refreshItems
 * marks the account matching accountId as selected, redraws each tagged view through bindItem, and
 * then calls the listener's onComplete. bindItem shows a bound, selected account with its plain
 * icon and otherwise applies the tint filter when tinting is on. The static isRepeatBindError
 * reads a repeat-bind flag from a failed activity result.
 */
package com.ss.android.application.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.application.app.core.SpipeData;
import com.ss.android.application.social.account.business.view.AccountRefreshListener;
import com.ss.android.article.master.R;
import com.ss.android.coremodel.Platform;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 平台账号绑定辅助类
 *
 */
public class PlatformBindHelper {
  /**
   * Mode 0 shows an indicator for bound accounts, with its image level set by selection. Mode 1
   * hides the indicator and shows selection only as an untinted icon.
   */
  private static int displayMode = 1;
  /**
   * When true, selection is read from and written to selectedInDualMode instead of selected.
   */
  private boolean dualMode;
  /**
   * 平台账户信息
   */
  protected Platform[] accounts;
  /**
   * 选中的account
   */
  protected String accountId;
  /**
   * 关联的View
   */
  protected ArrayList<View> itemViews;
  protected Context context;
  /**
   * 帐号管理器
   */
  protected SpipeData accountManager;
  protected boolean multiSelect;

  public void setMultiSelect(boolean multiSelect) {
    this.multiSelect = multiSelect;
  }

  protected BindListener listener;
  ColorMatrixColorFilter tintFilter;
  boolean tintEnabled;

  /**
   * 加载平台账号
   */
  public boolean loadAccounts() {
    accountManager = SpipeData.getInstance();

    Platform[] accountsTmp = accountManager.getSharePlatforms(false);

    // Only the array is copied. The Platform objects are still the ones getSharePlatforms
    // returned, so the selected flags set later land on those same objects.
    if (multiSelect) {
      ArrayList<Platform> shareArray = new ArrayList<>(Arrays.asList(accountsTmp));

      accounts = new Platform[shareArray.size()];
      accounts = shareArray.toArray(accounts);
    } else {
      accounts = accountsTmp;
    }

    return true;
  }

  public SpipeData getAccountManager() {
    return accountManager;
  }

  /**
   * 刷新平台账号分享列表
   */
  public void refreshItems() {
    for (View view : itemViews) {
      Object tag = view.getTag();
      // Views without an Integer tag are skipped, so itemViews can hold views that are not
      // accounts.
      if (tag == null || !(tag instanceof Integer)) {
        continue;
      }
      int index = (Integer) tag;
      // An out-of-range index leaves the whole method, so the remaining views are not redrawn and
      // onComplete is not called.
      if (index < 0 || index >= accounts.length) {
        return;
      }
      Platform account = accounts[index];
      // This only ever sets a flag to true, and the match compares account.name with accountId. An
      // account that does not match keeps whatever flag it already had.
      if (account.bound && account.name.equals(this.accountId)) {
        if (dualMode) {
          account.selectedInDualMode = true;
        } else {
          account.selected = true;
        }
      }

      bindItem(view, account);
    }

    listener.onComplete();
  }

  /**
   * 绑定ITEM视图
   *
   * @param itemView View
   * @param account 平台账号
   */
  public void bindItem(View itemView, Platform account) {
    ImageView icon = (ImageView) itemView.findViewById(R.id.ss_icon);
    ImageView indicator = (ImageView) itemView.findViewById(R.id.ss_indicator);
    TextView nameTv = (TextView) itemView.findViewById(R.id.name);

    if (nameTv != null) {
      nameTv.setText(account.nameResId);
    }

    if (displayMode == 0) {
      if (account.bound) {
        // 已绑定
        indicator.setVisibility(View.VISIBLE);
        icon.setImageResource(account.iconResId);

        if (dualMode) {
          if (account.selectedInDualMode) {
            // Level 0 stands for selected and level 1 for unselected. The indicator drawable's
            // levels decide which image appears.
            indicator.setImageLevel(0);
          } else {
            indicator.setImageLevel(1);
          }
        } else {
          if (account.selected) {
            indicator.setImageLevel(0);
          } else {
            indicator.setImageLevel(1);
          }
        }
      } else {
        // 未绑定
        Drawable drawable = context.getResources().getDrawable(account.iconResId);
        if (tintEnabled) {
          // mutate() gives this drawable its own state, so the color filter does not tint other
          // users of the same icon resource.
          drawable.mutate().setColorFilter(tintFilter);
        }

        icon.setImageDrawable(drawable);
        indicator.setVisibility(View.INVISIBLE);
      }
    } else if (displayMode == 1) {

      indicator.setVisibility(View.INVISIBLE);
      if (account.bound
          && (dualMode && account.selectedInDualMode || account.selected)) {
        icon.setImageResource(account.iconResId);
      } else {
        Drawable drawable = context.getResources().getDrawable(account.iconResId);
        if (tintEnabled) {
          drawable.mutate().setColorFilter(tintFilter);
        }

        icon.setImageDrawable(drawable);
      }
    }
  }

  /**
   * 是否绑定错误
   *
   * @param requestCode 下发请求码
   * @param result 下发结果
   * @param data 下发数据
   * @return 是否绑定异常
   */
  public static boolean isRepeatBindError(int requestCode, int result, Intent data) {
    boolean hasProceed = false;

    // Only request code 1001 is examined. It returns true when the result is not RESULT_OK and
    // data carries repeat_bind_error set to true. Any other code, an OK result or null data gives
    // false.
    switch (requestCode) {
      case 1001:
        if (result != Activity.RESULT_OK) {
          if (data != null) {
            hasProceed = data.getBooleanExtra("repeat_bind_error", false);
          }
        }
        break;

      default:
        break;
    }

    return hasProceed;
  }

  /**
   * onComplete is called by refreshItems after it has redrawn the item views.
   */
  public interface BindListener extends AccountRefreshListener {
    /**
     * 绑定过程完毕
     */
    void onComplete();
  }
}
