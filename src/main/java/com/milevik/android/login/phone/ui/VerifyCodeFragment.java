/*
 * Shows the screen where a user types a verification code that was sent to a phone number by SMS
 * or by voice call, with a countdown that must run out before a resend is offered. The arguments
 * bundle carries the phone number, the code type, the countdown start time and the duration.
 * onCreate reads the bundle, onViewCreated binds the views and fills the texts through
 * updatePhoneNumber, and onResume starts a once-per-second refresh that is posted on the countdown
 * label and removed in onPause. Typing turns the next button on or off and clears any error. A tap
 * hands the code, or a resend request, to the host activity when it implements VerifyCodeListener.
 * The host then reports results back through showErrorText, hideErrorText and setInputLoading.
 */
package com.milevik.android.login.phone.ui;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import com.ss.android.article.master.R;
import com.milevik.android.login.phone.model.PhoneNumber;
import com.milevik.android.login.phone.model.VerifyCodeTypes;
import com.milevik.android.login.phone.ui.widget.SendButtonLayout;
import com.milevik.android.login.phone.util.PhoneLoginViewUtils;

/**
 * Acts as its own text watcher for the code field and as the click listener for both the next
 * button and the retry button.
 */
public class VerifyCodeFragment extends Fragment implements TextWatcher, View.OnClickListener {
    private static final String USER_PHONE_NUM_KEY = "phone num";
    private static final String COUNTDOWN_TIME_KEY = "count_down_time";
    private static final String COUNTDOWN_DURATION_KEY = "count_down_duration";
    private static final String VERIFY_CODE_TYPE_KEY = "verify_code_type";

    /**
     * NONE is only a sentinel: onCreate replaces it with the first type that VerifyCodeTypes
     * offers for the phone number.
     */
    private static final int VERIFY_CODE_TYPE_NONE = 0;
    private static final int VERIFY_CODE_TYPE_SMS = 1;
    private static final int VERIFY_CODE_TYPE_VOICE_CALL = 2;

    /**
     * The next button is enabled only once the code field holds at least this many characters.
     */
    private static final int MIN_VERIFY_CODE_LENGTH = 4;

    private PhoneNumber phoneNumber;

    private TextView tipText;
    private AppCompatEditText verifyCodeInput;
    private SendButtonLayout nextButton;
    private TextView countDownTip;
    private TextView retryButton;
    private View errorText;

    private ColorStateList normalTextColors;
    private int errorColor;
    private int activatedColor;

    private ObjectAnimator shakeAnimator;

    /**
     * Wall-clock start of the countdown in milliseconds, compared against
     * System.currentTimeMillis() in updateCountDown; countDownDuration is also in milliseconds.
     */
    private long countDownTime;
    private int countDownDuration;
    private String countDownTipFormat;

    /**
     * True only between onResume and onPause, so updatePhoneNumber posts countdown ticks only
     * while the fragment is resumed.
     */
    private boolean resumed;

    private int verifyCodeType;

    public static VerifyCodeFragment newInstance(PhoneNumber phoneNumber,
                                                 int verifyCodeType,
                                                 int countDownDuration) {
        // Starts the countdown at the moment the fragment is created.
        return newInstance(phoneNumber, verifyCodeType,
                System.currentTimeMillis(), countDownDuration);
    }

    public static VerifyCodeFragment newInstance(PhoneNumber phoneNumber,
                                                 int verifyCodeType,
                                                 long countDownTime,
                                                 int countDownDuration) {
        VerifyCodeFragment fragment = new VerifyCodeFragment();
        Bundle args = new Bundle();
        args.putParcelable(USER_PHONE_NUM_KEY, phoneNumber);
        args.putLong(COUNTDOWN_TIME_KEY, countDownTime);
        args.putInt(COUNTDOWN_DURATION_KEY, countDownDuration);
        args.putInt(VERIFY_CODE_TYPE_KEY, verifyCodeType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.containsKey(USER_PHONE_NUM_KEY)) {
            phoneNumber = args.getParcelable(USER_PHONE_NUM_KEY);
            verifyCodeType = args.getInt(VERIFY_CODE_TYPE_KEY, VERIFY_CODE_TYPE_NONE);
            if (verifyCodeType == VERIFY_CODE_TYPE_NONE) {
                // Falls back to the first available type when the arguments carry no type or carry
                // the sentinel.
                verifyCodeType = VerifyCodeTypes.getVerifyCodeTypes(phoneNumber)[0];
            }

            // A field that already holds a non-zero value is not overwritten; when the key is
            // missing, the countdown starts now, and a missing duration defaults to 60 * 1000 ms,
            // which is 60 seconds.
            if (countDownTime == 0) {
                countDownTime = args.getLong(COUNTDOWN_TIME_KEY, System.currentTimeMillis());
            }

            if (countDownDuration == 0) {
                countDownDuration = args.getInt(COUNTDOWN_DURATION_KEY, 60 * 1000);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Without a phone number no view is inflated, and onViewCreated also returns early, so
        // every view field stays null.
        if (phoneNumber == null) {
            return null;
        }
        return inflater.inflate(R.layout.phone_login_fragment_input_verify_code,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (phoneNumber == null) {
            return;
        }

        tipText = view.findViewById(R.id.tip_text);
        verifyCodeInput = view.findViewById(R.id.verify_code_input_text);
        countDownTip = view.findViewById(R.id.countdown_tip);
        retryButton = view.findViewById(R.id.retry_button);
        nextButton = view.findViewById(R.id.next_button);
        errorText = view.findViewById(R.id.error_text);

        nextButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        verifyCodeInput.addTextChangedListener(this);
        normalTextColors = verifyCodeInput.getTextColors();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            errorColor = getContext().getColor(R.color.phone_login_red);
        } else {
            errorColor = getContext().getResources().getColor(R.color.phone_login_red);
        }
        activatedColor = PhoneLoginViewUtils.getThemeColor(getContext(),
                R.attr.colorControlActivated, Color.BLACK);

        // Passes the stored start time rather than the current time, so a recreated fragment
        // continues the original countdown instead of restarting it.
        updatePhoneNumber(phoneNumber, verifyCodeType, countDownTime);
        PhoneLoginViewUtils.focusInput(verifyCodeInput);
    }

    /**
     * This overload restarts the countdown from the current time, for example after a code has
     * been resent.
     */
    public void updatePhoneNumber(PhoneNumber phoneNumber, int verifyCodeType) {
        updatePhoneNumber(phoneNumber, verifyCodeType, System.currentTimeMillis());
    }

    public void updatePhoneNumber(PhoneNumber phoneNumber, int verifyCodeType, long countDownTime) {
        // Before the views exist this returns without storing anything, including the new number
        // and type.
        if (phoneNumber == null || tipText == null || retryButton == null) {
            return;
        }
        this.phoneNumber = phoneNumber;
        this.verifyCodeType = verifyCodeType;
        this.countDownTime = countDownTime;
        // Writing the values back into the arguments lets a recreated fragment restore them in
        // onCreate; the duration is not rewritten, so it keeps its original value.
        Bundle args = getArguments();
        if (args != null) {
            args.putParcelable(USER_PHONE_NUM_KEY, phoneNumber);
            args.putLong(COUNTDOWN_TIME_KEY, countDownTime);
            args.putInt(VERIFY_CODE_TYPE_KEY, verifyCodeType);
        }

        if (VERIFY_CODE_TYPE_SMS == this.verifyCodeType) {
            tipText.setText(getString(R.string.phone_login_input_sms_verify_code_tip,
                    PhoneLoginViewUtils.formatPhoneNumber(this.phoneNumber.getNumber())));
            countDownTipFormat = getString(R.string.phone_login_sms_verify_count_down_tip_format);
            retryButton.setText(R.string.phone_login_resend_sms);
        } else if (VERIFY_CODE_TYPE_VOICE_CALL == this.verifyCodeType) {
            tipText.setText(getString(R.string.phone_login_input_call_verify_code_tip,
                    PhoneLoginViewUtils.formatPhoneNumber(this.phoneNumber.getNumber())));
            countDownTipFormat = getString(R.string.phone_login_call_verify_count_down_tip_format);
            retryButton.setText(R.string.phone_login_recall);
        }
        // While paused, nothing is posted here; onResume refreshes both the countdown and the
        // button later.
        if (resumed) {
            updateCountDown();
            updateNextButtonStatus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        updateCountDown();
        updateNextButtonStatus();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        if (countDownTip != null) {
            // Removing the pending tick stops the once-per-second loop while the fragment is not
            // visible.
            countDownTip.removeCallbacks(countDownRunnable);
        }
    }

    private final Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            updateCountDown();
        }
    };

    void updateCountDown() {
        // For example, with a duration of 60000 and a start 45500 ms ago, remaining is 14500, and
        // the label shows 14 because the division below truncates; once remaining reaches 0 or
        // less, no tick is posted, so the loop ends and the retry button appears.
        long remaining = countDownDuration - (System.currentTimeMillis() - countDownTime);
        if (remaining <= 0) {
            PhoneLoginViewUtils.setVisibility(countDownTip, View.GONE);
            PhoneLoginViewUtils.setVisibility(retryButton, View.VISIBLE);
        } else {
            PhoneLoginViewUtils.setVisibility(countDownTip, View.VISIBLE);
            PhoneLoginViewUtils.setVisibility(retryButton, View.GONE);

            if (countDownTip != null) {
                int countDownSecond = (int) (remaining / 1000);
                countDownTip.setText(String.format(countDownTipFormat, countDownSecond));
                // Removing the runnable before posting keeps a single pending tick, even though
                // both onResume and the runnable itself call this method.
                countDownTip.removeCallbacks(countDownRunnable);
                countDownTip.postDelayed(countDownRunnable, 1000);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // If the host activity does not implement the listener, taps on either button do nothing.
        if (getActivity() instanceof VerifyCodeListener) {
            if (v == nextButton) {
                ((VerifyCodeListener) getActivity()).onSubmitCode(phoneNumber,
                        verifyCodeType, verifyCodeInput.getText().toString());
            } else if (v == retryButton) {
                ((VerifyCodeListener) getActivity()).onResendCode(phoneNumber,
                        verifyCodeType);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        updateNextButtonStatus();
        hideErrorText();
    }

    private void updateNextButtonStatus() {
        if (verifyCodeInput != null) {
            // For example, "123" sets NORMAL, which disables the button, while "1234" sets
            // ACTIVATED.
            if (verifyCodeInput.getText().toString().length() >= MIN_VERIFY_CODE_LENGTH) {
                nextButton.setStatus(SendButtonLayout.STATUS_ACTIVATED);
            } else {
                nextButton.setStatus(SendButtonLayout.STATUS_NORMAL);
            }
        }
    }

    /**
     * Returns at once when the error is already shown, so a repeated error neither shakes again
     * nor recolors; it also disables the next button until the text changes, and afterTextChanged
     * then both re-enables it and hides the error.
     */
    public void showErrorText() {
        if (errorText.getVisibility() == View.VISIBLE) {
            return;
        }
        verifyCodeInput.setTextColor(errorColor);
        errorText.setVisibility(View.VISIBLE);
        startShakeAnimation();
        nextButton.setStatus(SendButtonLayout.STATUS_NORMAL);
        verifyCodeInput.setSupportBackgroundTintList(ColorStateList.valueOf(errorColor));
    }

    private void startShakeAnimation() {
        // The shake amplitude is 4dp converted to pixels for the current screen density.
        float shakeDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
        shakeAnimator = ObjectAnimator.ofFloat(errorText, "translationX",
                0,
                shakeDistance,
                -shakeDistance,
                shakeDistance,
                -shakeDistance, 0);
        // Each of the five shake segments is eased on its own.
        shakeAnimator.setInterpolator(new TimeInterpolator() {
            TimeInterpolator interpolator = new AccelerateDecelerateInterpolator();

            @Override
            public float getInterpolation(float input) {
                // Splits the 0..1 progress into five 0.2 slices, one for each move between the six
                // keyframes, and eases each slice separately; for input 0.5 the loop adds 0.4 and
                // leaves 0.1, then 0.1 * 5 = 0.5 eases to 0.5, and 0.5 / 5 adds 0.1, giving 0.5.
                float interval = 0.2f;
                float result = 0;
                while (input >= interval) {
                    result += interval;
                    input -= interval;
                }
                result += interpolator.getInterpolation(input * 5) / 5;
                return result;

            }
        });
        shakeAnimator.setDuration(300);
        shakeAnimator.start();
    }

    /**
     * INVISIBLE keeps the error view's space in the layout, and the underline tint goes back to
     * the theme's activated color rather than to the original tint list.
     */
    public void hideErrorText() {
        if (errorText.getVisibility() != View.VISIBLE) {
            return;
        }
        verifyCodeInput.setTextColor(normalTextColors);
        errorText.setVisibility(View.INVISIBLE);
        verifyCodeInput.setSupportBackgroundTintList(ColorStateList.valueOf(activatedColor));
    }

    /**
     * While loading, the input and retry are disabled and the next button shows progress; when
     * loading ends, the next button's state is recomputed from the current text and the field is
     * refocused.
     */
    public void setInputLoading(boolean loading) {
        if (loading) {
            verifyCodeInput.setEnabled(false);
            retryButton.setEnabled(false);
            nextButton.setStatus(SendButtonLayout.STATUS_ON_LOADING);
        } else {
            verifyCodeInput.setEnabled(true);
            retryButton.setEnabled(true);
            updateNextButtonStatus();
            PhoneLoginViewUtils.focusInput(verifyCodeInput);
        }
    }

    /**
     * Implemented by the host activity to receive submit and resend requests from onClick.
     */
    interface VerifyCodeListener {
        void onSubmitCode(PhoneNumber phoneNumber, int verifyCodeType, String code);

        void onResendCode(PhoneNumber phoneNumber, int verifyCodeType);
    }

}
