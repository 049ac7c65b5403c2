/*
 * Builds the login panel. onCreate reads the arguments, onCreateView inflates a CommentRootView,
 * and onViewCreated wires the close button, banner, platform buttons and legal text. showAsDialog
 * comes from the show_as_dialog argument and picks one of two behaviours. As a dialog, the panel
 * is draggable and padded below the status bar, and closing or dragging it finishes the host
 * activity. Inside the native profile page, the button opens the menu through profileListener.
 * BannerPresenter answers through showBanner or hideBanner, and LoginPlatformsPresenter fills the
 * two platform layouts and may call hideMinorPlatforms.
 */
package com.ss.android.application.social;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ss.android.application.app.core.util.legal.LegalTextHelper;
import com.ss.android.application.app.mainpage.MyDrawerLayout;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentRootView;
import com.ss.android.article.master.R;
import com.ss.android.buzz.ActivityUtils;
import com.ss.android.framework.statistic.ErrorReporter;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.uilib.DebouncedClickListener;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.page.BasePageFragment;
import com.ss.android.uilib.utils.ScreenUtils;
import com.ss.android.uilib.utils.ViewUtils;

/**
 * Shows the user login panel, either as a full screen dialog or inside the native profile page.
 */
public class SignInFragment extends BasePageFragment implements app.banner.BannerView,
        MyDrawerLayout.DrawerSlideListener, com.ss.android.application.app.nativeprofile.NativeProfileContent,
        CommentRootView.DragListener, SignInView {
    public static final String TAG = "s";

    //UI
    private LinearLayout verticalPlatformLayout;
    private LinearLayout horizontalPlatformLayout;
    private LinearLayout loginLayout;
    private SSImageView closeButton;
    private SSImageView bannerImage;
    private CommentRootView rootView;

    private app.banner.BannerPresenter signInPresenter;
    private String loginFrom;
    private LoginPlatformsPresenter loginPresenter;

    //True when the fragment is show as a dialog, from NativeProfile it should be false.
    boolean showAsDialog = true;

    /**
     * Returns false only when the fragment has no arguments. loginFrom comes from the event
     * parameters in dialog mode and is fixed to "me_tab" in profile mode.
     */
    private boolean readArguments() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return false;
        }

        // A missing key means dialog mode.
        showAsDialog = bundle.getBoolean("show_as_dialog", true);
        if (showAsDialog) {
            loginFrom = eventParamHelper.getString("login_from");
        } else {
            loginFrom = "me_tab";
        }

        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!readArguments()) {
            // dismiss finishes the host activity, so opening this fragment without arguments
            // closes the whole screen.
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = (CommentRootView) inflater.inflate(
                R.layout.milevik_signin_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        signInPresenter = new app.banner.BannerPresenter(this, getContext());
        loginLayout = (LinearLayout)rootView.findViewById(R.id.log_in_layout);
        horizontalPlatformLayout = (LinearLayout)rootView.findViewById(R.id.siginin_horizontal_platform_layout);
        verticalPlatformLayout = (LinearLayout)rootView.findViewById(R.id.siginin_vertical_platform_layout);

        closeButton = (SSImageView) rootView.findViewById(R.id.siginin_back);
        closeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) { // "back" as a dialog, "menu" inside NativeProfile
                // A null profileListener falls back to closing even when showAsDialog is false, so
                // the button never does nothing.
                if (showAsDialog || profileListener == null) {
                    reportEvent("Close");
                    dismiss();
                } else {
                    profileListener.onMenuClick();
                }
            }
        });

        if (showAsDialog) {
            // The top padding equals the status bar height, so the dialog content starts below the
            // status bar.
            rootView.setPadding(0, ScreenUtils.getStatusBarHeight(getContext()), 0, 0);
            View dragView = rootView.findViewById(R.id.comment_drag_view);
            if (dragView != null) {
                // A failure while setting the drag view background is only logged, and setup
                // continues.
                try {
                    dragView.setBackgroundResource(R.drawable.signin_dialog_fragment_bg);
                } catch (Exception e) {
                    ErrorReporter.logException(e);
                }
            }
            ActivityUtils.setImageDrawableRes(closeButton, R.drawable.vector_close_dark);
        } else if (profileListener != null) { //From NativeProfile
            eventParamHelper.put("login_from", "me_tab");
            ActivityUtils.setImageDrawableRes(closeButton, R.drawable.ic_menu);
        }

        rootView.setInterceptClickListener(new CommentRootView.InterceptClickListener() {
            @Override
            public boolean onInterceptClick(View view) {
                return false;
            }
        });

        bannerImage = (SSImageView) rootView.findViewById(R.id.banner_pic);
        rootView.setOnDragListener(this);

        signInPresenter.loadBanner();

        loginPresenter = new LoginPlatformsPresenter(getContext(), eventParamHelper, this);
        // The presenter fills the vertical layout with major platforms and the horizontal layout
        // with minor ones. Its dp sizes (16, then 8 and 56) are converted to pixels first.
        loginPresenter.addMajorPlatformViews(verticalPlatformLayout, (int) ViewUtils.dpToPx(getContext(), 16), false);
        loginPresenter.addMinorPlatformViews(horizontalPlatformLayout, (int) ViewUtils.dpToPx(getContext(), 8), (int) ViewUtils.dpToPx(getContext(), 56));

        TextView legalText = (TextView) rootView.findViewById(R.id.legal_text);
        LegalTextHelper.bind(getContext(), legalText);
    }

    @Override
    public void dismiss() {
        // Closing means finishing the host activity, and nothing happens while the fragment is
        // detached.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public boolean canDrag(View view) {
        // Drag to dismiss works only in dialog mode and only while the fragment is attached.
        return isAdded() && showAsDialog;
    }

    @Override
    public void onDragDismiss(View view) {
        if (isAdded()) {
            reportEvent("Back");
            dismiss();
            if (getActivity() != null) {
                // Passing 0 for both animations makes the activity close without a transition.
                getActivity().overridePendingTransition(0, 0);
            }
        }
    }

    void reportEvent(String type) {
        EventReporter.newEvent();
    }

    @Override
    public void showBanner(Drawable drawable, View.OnClickListener l) {
        ViewUtils.setVisibility(bannerImage, View.VISIBLE);
        bannerImage.setImageDrawable(drawable);
        bannerImage.setOnClickListener(l);
    }

    @Override
    public void hideBanner() {
        ViewUtils.setVisibility(bannerImage, View.GONE);
    }

    public void setProfileListener(com.ss.android.application.app.nativeprofile.NativeProfileCallback listener) {
        profileListener = listener;
    }

    @Override
    public void onSlide(View view, float v) {
        if (view == null || rootView == null) {
            return;
        }

        // Moves the panel sideways by the drawer's slide fraction times the drawer width. For
        // example, v = 0.5 on a drawer measured at 1080 px shifts it by 540 px.
        rootView.setTranslationX(v * view.getMeasuredWidth());
    }

    @Override
    public void hideMinorPlatforms() {
        ViewUtils.setVisibility(loginLayout, View.GONE);
    }

    @Override
    public boolean isLoginEnabled() {
        // Login counts as enabled only while an activity is attached and the view is still valid.
        return getActivity() != null && isViewValid();
    }

    com.ss.android.application.app.nativeprofile.NativeProfileCallback profileListener;

    @Override
    public boolean isActive() {
        // Reports dialog mode, so inside the native profile page the panel reports itself as
        // inactive.
        return showAsDialog;
    }

    @Override
    public boolean canSlide(float xVel) {
        // Sliding is allowed at any velocity.
        return true;
    }
}
