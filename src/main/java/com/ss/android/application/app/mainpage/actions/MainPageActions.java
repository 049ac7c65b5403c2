/*
 * Holds two static main-page actions that each wait for the page's event-parameter stream and then
 * act on the main thread. openSearch reports a source event and starts the search screen with the
 * emitted source and the current category. toggleCategoryExpand opens, reopens or closes the
 * category panel fragment in the page's child fragment manager, and keeps the expand button,
 * pager, mask and tip holder in step with it. Each emission of the stream repeats the action,
 * while an error or completion ends it with no visible effect.
 */
package com.ss.android.application.app.mainpage.actions;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.mainpage.MainPageBase;
import com.ss.android.application.app.mainpage.category.event.CategoryExpandEvent;
import com.ss.android.application.app.mainpage.init.CategoryExpandHelper;
import com.ss.android.application.app.search.SearchRoutes;
import com.ss.android.application.app.search.SearchTracker;
import com.ss.android.application.app.statistics.AppEvents;
import com.ss.android.application.article.category.CategoryConfig;
import com.ss.android.application.article.category.CategoryDragController;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.article.master.R;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.uilib.utils.ViewUtils;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class MainPageActions {
    private static long lastEventTime;

    public static void openSearch(final MainPageBase page) {
        // Subscribing with getEventParams(false) only supplies the source JSON; the reported event
        // is combined from getEventParams(true) separately.
        page.getEventParams(false).getObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            public void onSource(final JSONObject source) {
                AppEvents.SourceEvent event = new AppEvents.SourceEvent();
                event.combineEvent(page.getSourceParam(), page.getEventParams(true));
                EventReporter.report(page.getActivity(), event);
                Intent intent = new Intent();
                intent.putExtra("search_source", source.toString());
                intent.putExtra("category", page.getCurrentCategory());
                Class cls = SearchRoutes.searchActivityClass;
                intent.setClass(page.getActivity(), cls);
                // The page's own extras are added after the defaults, so it can overwrite
                // "search_source" or "category".
                page.appendSearchExtras(intent);
                page.startActivity(intent);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object obj) {
                // Each emitted value must be a JSONObject; any other type throws
                // ClassCastException here.
                onSource((JSONObject) obj);
            }
        });
    }

    /**
     * The panel fragment is looked up by its tag, so its state, not the button, decides whether
     * this call opens or closes the panel; event only controls whether an expand event is
     * reported.
     */
    public static void toggleCategoryExpand(final MainPageBase page, final CategoryItem currentTag, final boolean event) {
        page.getEventParams(false).getObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            public void onSource(final JSONObject source) {
                CategoryExpandHelper.INSTANCE.onExpandClick(page.categoryExpandButton);
                CategoryExpandHelper.INSTANCE.updateExpandIcon(page.categoryExpandIcon, page.categoryExpandButton.isSelected(), page.getActivity());
                // The new-category tip is hidden and its config flag cleared on every toggle,
                // whether opening or closing.
                ViewUtils.changeVisibility(page.categoryTipView, 8);
                CategoryConfig.getInstance(page.getActivity()).setHasNewCategory(false);
                FragmentManager fragmentMgr = page.getChildFragmentManager();
                FragmentTransaction transaction = fragmentMgr.beginTransaction();
                CategoryDragController resultFragment = (CategoryDragController) fragmentMgr.findFragmentByTag("category_expand_container_fragment");
                // First open: the panel fragment is created and added to
                // category_fragment_container with an open transition.
                if (resultFragment == null) {
                    resultFragment = new CategoryDragController();
                    Animation.AnimationListener listener = new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Re-enables the expand button once the panel animation ends; this
                            // listener is attached only when the fragment is first created.
                            page.categoryExpandButton.setEnabled(true);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    };
                    SearchTracker.INSTANCE.onCategoryPanelShown();
                    resultFragment.setAnimationListener(listener);
                    // 4097 is FragmentTransaction.TRANSIT_FRAGMENT_OPEN and 8194 is
                    // TRANSIT_FRAGMENT_CLOSE.
                    transaction.setTransition(4097);
                    transaction.add(R.id.category_fragment_container, resultFragment, "category_expand_container_fragment");
                    // Opening sets the tip holder height to 1 and makes the pager INVISIBLE (4)
                    // rather than GONE, so it keeps its layout size behind the shown mask.
                    page.updateTipHolderHeight(1);
                    ViewUtils.changeVisibility(page.viewPager, 4);
                    ViewUtils.setVisibility(page.categoryPanelMask, 0);
                    page.categoryExpandButton.setSelected(true);
                } else if (resultFragment.isHidden()) {
                    page.categoryExpandButton.setSelected(true);
                    transaction.setTransition(4097);
                    transaction.show(resultFragment);
                    SearchTracker.INSTANCE.onCategoryPanelShown();
                    ViewUtils.changeVisibility(page.viewPager, 4);
                    ViewUtils.setVisibility(page.categoryPanelMask, 0);
                    page.updateTipHolderHeight(1);
                } else {
                    // Closing restores the tip holder to its dimension height, passes
                    // searchTipDuration to the tracker, and moves the tab indicator back to the
                    // pager's current page with zero offset.
                    page.categoryExpandButton.setSelected(false);
                    int height = (int) BaseApplication.getInstance().getResources().getDimension(R.dimen.search_tip_holder_height);
                    page.updateTipHolderHeight(height);
                    transaction.setTransition(8194);
                    SearchTracker.INSTANCE.onCategoryPanelHidden(AppData.getInstance().searchTipDuration.longValue());
                    transaction.hide(resultFragment);
                    ViewUtils.changeVisibility(page.viewPager, 0);
                    ViewUtils.setVisibility(page.categoryPanelMask, 8);
                    page.tabStrip.updateIndicator(page.viewPager.getCurrentItem(), 0.0f, true);
                }
                // Arguments are rebuilt on every toggle, so the panel gets the current source,
                // category item and tab id; a null emitted source becomes a null string.
                Bundle bundle = new Bundle();
                bundle.putBoolean("use_sliding_menu", true);
                bundle.putString("bundle_source", source == null ? null : source.toString());
                bundle.putParcelable("category_current_item", currentTag);
                bundle.putInt("bundle_tab_id", page.getTabId());
                resultFragment.setArguments(bundle);
                // Every view and fragment change above is committed together in this single
                // transaction.
                transaction.commit();
                if (event) {
                    CategoryExpandEvent.CategoryExpandPayload payload = new CategoryExpandEvent.CategoryExpandPayload();
                    EventReporter.report(page.getActivity(), payload);
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object obj) {
                onSource((JSONObject) obj);
            }
        });
    }
}
