/*
 * Debug list screen backed by DebugAdapter, with a Google account client wired in for sign-in.
 * onCreateView builds the list, initialises the client, binds it to this fragment and hands it to
 * the adapter. onActivityResult forwards every result to that client and logs the sign-in outcome,
 * and onDestroyView disconnects the client. scrollToEdge lets the hosting activity jump to either
 * end of the list, and it needs the view to exist first.
 */
package com.ss.android.application.app.debug;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.ss.android.application.social.account.client.google.GoogleAccountClient;
import com.ss.android.article.master.R;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.uilib.recyclerview.DividerDecoration;
import com.ss.android.utils.kit.Logger;

public class DebugFragment extends BaseFragment {

    private View rootView;

    private RecyclerView recyclerView;

    private DebugAdapter adapter;

    private GoogleAccountClient accountClient;

    @TargetApi(7)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.debug_fragment, container, false);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new DebugAdapter(getContext());

        accountClient = new GoogleAccountClient(getContext());
        // A Play services error during init or binding is only printed. The adapter still receives
        // the client, and onActivityResult and onDestroyView catch the same exception when they
        // call it later.
        try {
            accountClient.init(getActivity(), null, null);
            accountClient.bindFragment(this);
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
        adapter.setAccountClient(accountClient);

        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerDecoration(getContext()));

        return rootView;
    }

    /**
     * Uses the adapter's current item count, so with ten rows the bottom jump targets position 9.
     * recyclerView and adapter are assigned only in onCreateView, so a call before that reaches
     * null fields.
     */
    public void scrollToEdge(boolean isBottom) {
        if (isBottom) {
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        } else {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every request code is passed through, and the client decides which results belong to
        // sign-in. A failed sign-in is ignored. A finished one logs the account email on success
        // or the status on failure.
        try {
            accountClient.handleActivityResult(requestCode, resultCode, data, new GoogleAccountClient.AccountSignInCallback() {
                @Override
                public void onSignInFailed() {

                }

                @Override
                public void onSignInResult(GoogleSignInResult result) {
                    if (result.isSuccess()) {
                        Logger.info(GoogleAccountClient.TAG, result.getSignInAccount().getEmail() + " login in google");
                    } else {
                        Logger.error(GoogleAccountClient.TAG, "Login Failed: " + result.getStatus().toString());
                    }
                }
            });
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Paired with the init in onCreateView, so a recreated view gets a freshly initialised
        // client.
        try {
            accountClient.disconnect(getActivity());
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }
}
