/*
 * Builds the notification page once its view exists: it creates the controller and the presenter,
 * and wires pull-to-refresh to a PULL_REFRESH load that stops the spinner on both success and
 * error. It then asks for a CACHE load followed by an INITIAL one. onPause and onDestroy hand the
 * read report and the removal of listeners to the presenter.
 */
package com.ss.android.application.article.notification.epoxy.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.article.notification.NotificationCallback;
import com.ss.android.article.master.R;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.uilib.feed.SwipeRefreshLayoutCustom;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The notification list: rows built by a NotificationController, loaded by a NotificationPresenter
 * (the cached page first, then the server's), pulled down to refresh. Leaving the page reports the
 * rows read; the presenter's listeners go with the page.
 */
public class NotificationFragment extends BaseFragment {
    NotificationController controller;
    NotificationPresenter presenter;
    RecyclerView recyclerView;
    SwipeRefreshLayoutCustom refreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.notification_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.notification_list);
        refreshLayout = view.findViewById(R.id.notification_refresh_layout);

        controller = new NotificationController(getContext(), mEventParamHelper);
        JSONObject extJson = new JSONObject();
        try {
            // put declares JSONException only for a null key or a non-finite number, and neither
            // occurs here, so the catch stays empty.
            extJson.put("View", "notification");
        } catch (JSONException ignored) {
        }
        controller.setExtJson(extJson);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(controller.getAdapter());

        presenter = new NotificationPresenter(getContext(), controller,
                () -> presenter.loadPage(NotificationPresenter.LoadType.INITIAL));
        presenter.bindViews(view.findViewById(R.id.notification_status_layout));

        // canScrollVertically(-1) is false only at the top of the list, so a pull starts a refresh
        // only from there.
        refreshLayout.setListContentCallback(() -> !recyclerView.canScrollVertically(-1));
        refreshLayout.setOnRefreshListener(() -> presenter.loadPageWithCallback(
                NotificationPresenter.LoadType.PULL_REFRESH, new NotificationCallback() {
                    @Override
                    public void onComplete() {
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        refreshLayout.setRefreshing(false);
                    }
                }));

        presenter.loadPage(NotificationPresenter.LoadType.CACHE);
        presenter.loadPage(NotificationPresenter.LoadType.INITIAL);
    }

    @Override
    public void onPause() {
        super.onPause();
        // markNotificationsRead is called each time the page pauses, not only when it closes.
        presenter.markNotificationsRead();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is still null if onViewCreated never ran, for example when no view was
        // created.
        if (presenter != null) {
            presenter.unregisterListeners();
        }
    }
}
