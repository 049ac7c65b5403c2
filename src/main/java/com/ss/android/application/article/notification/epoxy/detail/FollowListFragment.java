/*
 * Shows the follow list for one notification message. The view is inflated, the RecyclerView is
 * wired to a FollowListController adapter, and a FollowListPresenter is created with the message
 * id and type taken from the arguments. The first page is requested on the first resume only, and
 * the presenter's follow-status listener is removed when the view is destroyed.
 */
package com.ss.android.application.article.notification.epoxy.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ss.android.article.master.R;
import com.ss.android.framework.page.BaseFragment;

public class FollowListFragment extends BaseFragment {

    RecyclerView recyclerView;
    ViewGroup statusLayout;

    FollowListController controller;

    FollowListPresenter presenter;

    private boolean initialLoadPending = true;

    private long msgId;

    private int msgType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.follow_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills recyclerView and statusLayout through the generated binding; both must be set
        // before the lines below use them.
        ButterKnife.bind(this, view);
        controller = new FollowListController(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(controller.getAdapter());
        recyclerView.addItemDecoration(new com.ss.android.uilib.ListItemDecoration(getContext(), 8));
        // getArguments must be non-null here, which the hosting activity ensures by passing the
        // intent extras. A missing key reads as 0.
        msgId = getArguments().getLong("notification_detail_msg_id");
        msgType = getArguments().getInt("notification_detail_msg_type");
        presenter = new FollowListPresenter(getContext(), msgId, msgType, controller);
        presenter.bindStatusLayout(statusLayout);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag keeps later resumes from reloading the first page and resetting the list.
        if (initialLoadPending) {
            presenter.loadPage(0);
            initialLoadPending = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.unregister();
    }
}
