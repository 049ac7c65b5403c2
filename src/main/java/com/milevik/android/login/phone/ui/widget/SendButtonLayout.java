/*
 * Button container that inflates the send-button layout into itself and, when the inflated root is
 * a FrameLayout, flattens it: it takes over that root's background and size and moves all of its
 * children in, keeping their order. setStatus switches among three states. NORMAL shows the send
 * icon and disables the view, ACTIVATED shows the icon and enables it, and ON_LOADING shows the
 * progress bar while staying enabled. getStatus reads the state back from the enabled flag and the
 * visibility of the progress bar.
 */
package com.milevik.android.login.phone.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.ss.android.article.master.R;
import com.milevik.android.login.phone.util.PhoneLoginViewUtils;

/**
 * While loading, use {@link #setStatus(int)} to show ProgressBar instead of Send Icon.
 */
public class SendButtonLayout extends FrameLayout {
    View sendIcon;
    ProgressBar progressBar;
    private ViewGroup.LayoutParams containerLayoutParams;

    public SendButtonLayout(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public SendButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public SendButtonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public SendButtonLayout(Context context, AttributeSet attrs,
                            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Passing this as the parent attaches the inflated root as child 0, which the next line
        // picks up.
        inflate(context, R.layout.phone_login_send_button_layout, this);

        final View container = getChildAt(0);
        // move children from container to this
        if (container instanceof FrameLayout) {
            removeView(container);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.setBackground(container.getBackground());
            } else {
                this.setBackgroundDrawable(container.getBackground());
            }

            // If params are already set and both dimensions are wrap_content, the container's size
            // is adopted; params assigned later get the same handling in setLayoutParams.
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            containerLayoutParams = container.getLayoutParams();
            if (layoutParams != null
                    && layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT
                    && layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                layoutParams.width = containerLayoutParams.width;
                layoutParams.height = containerLayoutParams.height;
            }

            // Always takes child 0, because each removal shifts the remaining children down, so
            // the children keep their order when moved.
            while (((FrameLayout) container).getChildCount() > 0) {
                View child = ((FrameLayout) container).getChildAt(0);
                ((FrameLayout) container).removeView(child);
                addView(child);
            }
        }

        sendIcon = findViewById(R.id.send_icon);
        progressBar = findViewById(R.id.progress_bar);
        setStatus(SendButtonLayout.STATUS_NORMAL);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // containerLayoutParams stays null when the inflated root was not a FrameLayout; in that
        // case the params pass through unchanged.
        if (params != null && containerLayoutParams != null
                && params.width == ViewGroup.LayoutParams.WRAP_CONTENT
                && params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            params.width = containerLayoutParams.width;
            params.height = containerLayoutParams.height;
        }
        super.setLayoutParams(params);
    }

    public void setStatus(int status) {
        switch (status) {
            case STATUS_NORMAL:
                PhoneLoginViewUtils.setVisibility(sendIcon, View.VISIBLE);
                PhoneLoginViewUtils.setVisibility(progressBar, View.INVISIBLE);
                // NORMAL is the only state that disables the view, and getStatus relies on this to
                // recognize it.
                setEnabled(false);
                break;
            case STATUS_ACTIVATED:
                PhoneLoginViewUtils.setVisibility(sendIcon, View.VISIBLE);
                PhoneLoginViewUtils.setVisibility(progressBar, View.INVISIBLE);
                setEnabled(true);
                break;
            case STATUS_ON_LOADING:
                PhoneLoginViewUtils.setVisibility(sendIcon, View.INVISIBLE);
                PhoneLoginViewUtils.setVisibility(progressBar, View.VISIBLE);
                // Loading stays enabled; getStatus therefore uses the progress bar's visibility to
                // tell loading apart from activated.
                setEnabled(true);
                break;
            default:
                // Any value other than the three constants throws.
                throw new IllegalArgumentException();
        }
    }

    public int getStatus() {
        // For example, enabled with a visible progress bar reads as ON_LOADING, enabled with a
        // hidden one as ACTIVATED, and disabled always as NORMAL.
        if (!isEnabled()) {
            return STATUS_NORMAL;
        } else if (progressBar != null && progressBar.getVisibility() == VISIBLE) {
            return STATUS_ON_LOADING;
        }
        return STATUS_ACTIVATED;
    }

    public static final int STATUS_ON_LOADING = 2;
    public static final int STATUS_ACTIVATED = 1;
    public static final int STATUS_NORMAL = 0;
}
