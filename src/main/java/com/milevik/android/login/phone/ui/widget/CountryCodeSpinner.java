/*
 * Spinner that tells a listener when its dropdown opens and when it closes. performClick sets a
 * flag and reports the opening. A later regain of window focus while that flag is set is treated
 * as the close; the flag is then cleared and the closing is reported, so each close is reported
 * only after an open.
 */
package com.milevik.android.login.phone.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

public class CountryCodeSpinner extends AppCompatSpinner {
    /**
     * Set in performClick and cleared in onDropdownClosed, so focus changes that do not follow an
     * opening report nothing.
     */
    private boolean dropdownOpened = false;
    private SpinnerEventsListener spinnerEventsListener;

    public CountryCodeSpinner(final Context context) {
        super(context);
    }

    public CountryCodeSpinner(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public CountryCodeSpinner(final Context context, final AttributeSet attrs,
                              final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean performClick() {
        dropdownOpened = true;

        if (spinnerEventsListener != null)
            spinnerEventsListener.onSpinnerOpened();

        return super.performClick();
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (dropdownOpened && hasFocus) {
            onDropdownClosed();
        }
    }

    public void setOnSpinnerEventsListener(
            final SpinnerEventsListener onSpinnerEventsListener) {
        spinnerEventsListener = onSpinnerEventsListener;
    }

    private void onDropdownClosed() {
        dropdownOpened = false;
        if (spinnerEventsListener != null)
            spinnerEventsListener.onSpinnerClosed();
    }

    public interface SpinnerEventsListener {
        void onSpinnerOpened();

        void onSpinnerClosed();
    }
}
