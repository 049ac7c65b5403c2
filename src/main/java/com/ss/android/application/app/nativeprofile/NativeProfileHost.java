/*
 * Contract the profile activity and presenter use to reach the page: title, page context,
 * fragment, back handling and an optional refresh.
 */
package com.ss.android.application.app.nativeprofile;

import com.ss.android.application.app.core.PageContext;
import com.ss.android.application.app.page.BackPressHandler;
import com.ss.android.uilib.base.page.AbsFragment;

public interface NativeProfileHost extends BackPressHandler {
  void setTitle(String str);

  PageContext getPageContext();

  AbsFragment getPage();

  default void refreshData() {
  }
}
