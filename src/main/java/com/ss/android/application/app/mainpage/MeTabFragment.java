/*
 * Shows the account state in the Me tab: a name text and a sign-in button whose visibility
 * refreshAccount sets from SpipeData, with a ProfileFragment child below them. The sign-in button
 * opens the login flow through LoginRouter, and its callback refreshes these views and has the
 * profile reload. The fragment also listens to SpipeData while its view exists and refreshes on
 * every resume.
 */
package com.ss.android.application.app.mainpage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ss.android.application.app.core.SpipeData;
import com.ss.android.application.app.nativeprofile.ProfileFragment;
import com.ss.android.application.social.account.business.model.LoginResult;
import com.ss.android.application.social.account.business.view.AccountRefreshListener;
import com.ss.android.article.master.R;
import com.ss.android.article.pagenewark.business.LoginRouter;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.statistic.params.EventParamHelper;

/**
 * The "Me" tab: the signed-in user's name, or a sign-in button while nobody is signed in.
 */
public class MeTabFragment extends BaseFragment implements AccountRefreshListener {
    /**
     * The profile child is added under this tag and later looked up by it, both to avoid adding it
     * twice and to reach it after a login.
     */
    static final String PROFILE_FRAGMENT_TAG = "bottom_tab_me_profile_fragment_tag";

    private TextView userName;
    private View signIn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.me_tab_fragment, container, false);
        userName = view.findViewById(R.id.me_tab_user_name);
        signIn = view.findViewById(R.id.me_tab_sign_in);
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new LoginRouter().showLogin(getActivity(), new EventParamHelper(MeTabFragment.class.getName()), "me_tab",
                        new SpipeData.LoginCallback() {
                            @Override
                            public void onResult(boolean success) {
                                // The login result may arrive after this fragment has left its
                                // activity. getChildFragmentManager throws when the fragment is
                                // not attached, so nothing is refreshed then.
                                if (isAdded()) {
                                    refreshAccount();
                                    // The profile below shows the account that signed in.
                                    Fragment profile = getChildFragmentManager().findFragmentByTag(PROFILE_FRAGMENT_TAG);
                                    if (profile instanceof ProfileFragment) {
                                        ((ProfileFragment) profile).refreshData();
                                    }
                                }
                            }
                        });
            }
        });
        // Below them, the user's own profile page (its header signs in while nobody is signed in).
        if (getChildFragmentManager().findFragmentByTag(PROFILE_FRAGMENT_TAG) == null) {
            // The profile is only made when no child is found under the tag. After a restart the
            // child fragment manager restores the earlier profile, and that one is kept.
            ProfileFragment profile = new ProfileFragment();
            Bundle args = new Bundle();
            args.putBoolean("is_from_me_tab", true);
            profile.setArguments(args);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.me_tab_profile_container, profile, PROFILE_FRAGMENT_TAG).commit();
        }
        // The account may change on a page above this one (its name saved on the account page).
        SpipeData.getInstance().addAccountListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        // This is paired with addAccountListener in onCreateView, so onLoginResult only reaches
        // refreshAccount while its views belong to a live view.
        SpipeData.getInstance().removeAccountListener(this);
        super.onDestroyView();
    }

    @Override
    public void onLoginResult(boolean success, int extra, LoginResult result) {
        refreshAccount();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The user may have signed in or out on another screen.
        refreshAccount();
    }

    /**
     * This needs userName and signIn bound, which holds from onCreateView on. When nobody is
     * signed in, the name text shows a fixed string instead of a name.
     */
    private void refreshAccount() {
        SpipeData spipeData = SpipeData.getInstance();
        if (spipeData.isLoggedIn()) {
            userName.setText(spipeData.getUserName());
            signIn.setVisibility(View.GONE);
        } else {
            userName.setText(R.string.me_tab_not_signed_in);
            signIn.setVisibility(View.VISIBLE);
        }
    }
}
