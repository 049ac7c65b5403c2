/*
 * Shows the verification code step for a phone number: a code field, a resend button hidden behind
 * a countdown, and an error state with a shake animation. The arguments carry the number, code
 * type, countdown start time and duration; onCreate reads them, onViewCreated binds the views and
 * calls updateVerifyTargetAt, and onResume starts the countdown. The countdown reposts itself
 * every second until onPause removes it. Edits enable the next button once four characters are
 * typed and clear any shown error. Submit and resend clicks go to the host activity through
 * VerifyCodeCallback, and the host calls back into showError, setInputEnabled or
 * updateVerifyTarget.
 */
package com.milevik.android.login.phone.ui;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.res.ColorStateList;
import android.content.res.Resources;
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

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import com.ss.android.article.master.R;
import com.milevik.android.login.phone.util.PhoneUtils;
import com.milevik.android.login.phone.model.PhoneNumber;
import com.milevik.android.login.phone.model.VerifyTypeResolver;
import com.milevik.android.login.phone.ui.widget.SendButtonLayout;

public class InputVerifyCodeFragment extends Fragment implements TextWatcher, View.OnClickListener {
    private PhoneNumber phoneNumber;
    /**
     * Wall clock time in milliseconds from which the countdown is measured; because it is
     * absolute, the remaining time stays right after the fragment is rebuilt from its arguments.
     */
    private long countDownStartTime;
    /**
     * Countdown length in milliseconds; it is 60 seconds when the arguments lack it.
     */
    private int countDownDuration;
    /**
     * In updateVerifyTargetAt, 1 selects the SMS texts and 2 the call texts; a 0 in the arguments
     * means the type is resolved from the number.
     */
    private int verifyCodeType;
    private String countDownTipFormat;
    private TextView tipText;
    private AppCompatEditText verifyCodeInput;
    private TextView countdownTip;
    private TextView retryButton;
    private SendButtonLayout nextButton;
    private View errorText;
    /**
     * True between onResume and onPause; updateVerifyTargetAt restarts the countdown only while it
     * is set.
     */
    private boolean resumed;
    private int errorColor;
    private int normalTint;
    private ColorStateList normalTextColors;
    private ObjectAnimator shakeAnimator;

    public static InputVerifyCodeFragment newInstance(PhoneNumber phoneNumber, int verifyCodeType,
                                                      int countDownDuration) {
        return newInstanceAt(phoneNumber, verifyCodeType, System.currentTimeMillis(), countDownDuration);
    }

    /**
     * The start time is passed in so a caller can rebuild the screen with a countdown already
     * running; a start 20 seconds earlier leaves 40 of a 60 second duration.
     */
    public static InputVerifyCodeFragment newInstanceAt(PhoneNumber phoneNumber, int verifyCodeType,
                                                        long countDownStartTime, int countDownDuration) {
        InputVerifyCodeFragment fragment = new InputVerifyCodeFragment();
        Bundle args = new Bundle();
        args.putParcelable("phone num", phoneNumber);
        args.putLong("count_down_time", countDownStartTime);
        args.putInt("count_down_duration", countDownDuration);
        args.putInt("verify_code_type", verifyCodeType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle == null || !bundle.containsKey("phone num")) {
            return;
        }
        phoneNumber = bundle.getParcelable("phone num");

        verifyCodeType = bundle.getInt("verify_code_type", 0);
        // A stored type of 0 is replaced by the first type VerifyTypeResolver returns for this
        // number.
        if (verifyCodeType == 0) {
            int[] types = VerifyTypeResolver.getVerifyTypes(phoneNumber);
            this.verifyCodeType = types[0];
        }

        // The arguments fill these fields only while they are still zero; a missing start time
        // defaults to now.
        if (countDownStartTime == 0) {
            countDownStartTime = bundle.getLong("count_down_time", System.currentTimeMillis());
        }

        if (countDownDuration == 0) {
            countDownDuration = bundle.getInt("count_down_duration", 60 * 1000);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without a number from the arguments the fragment shows no view, and onViewCreated also
        // returns early.
        if (phoneNumber == null) {
            return null;
        }
        return inflater.inflate(R.layout.phone_login_fragment_input_verify_code, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (phoneNumber == null) {
            return;
        }
        tipText = view.findViewById(R.id.tip_text);
        verifyCodeInput = view.findViewById(R.id.verify_code_input_text);
        countdownTip = view.findViewById(R.id.countdown_tip);
        retryButton = view.findViewById(R.id.retry_button);
        nextButton = view.findViewById(R.id.next_button);
        errorText = view.findViewById(R.id.error_text);

        nextButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        verifyCodeInput.addTextChangedListener(this);

        // Saved so hideError can restore the original text colors after showError paints them red.
        normalTextColors = verifyCodeInput.getTextColors();
        // Context.getColor exists from API 23; older versions use the Resources method.
        if (Build.VERSION.SDK_INT >= 23) {
            errorColor = getContext().getColor(R.color.phone_login_red);
        } else {
            errorColor = getContext().getResources().getColor(R.color.phone_login_red);
        }
        normalTint = PhoneUtils.resolveColorAttr(getContext(), R.attr.colorControlActivated, Color.BLACK);
        // Called only once the views exist, because updateVerifyTargetAt does nothing while
        // tipText or retryButton is null.
        updateVerifyTargetAt(phoneNumber, verifyCodeType, countDownStartTime);
        // 弹起键盘
        PhoneUtils.showKeyboard(verifyCodeInput);
    }

    /**
     * Restarts the countdown from the current time for the new target.
     */
    public void updateVerifyTarget(PhoneNumber phoneNumber, int verifyCodeType) {
        updateVerifyTargetAt(phoneNumber, verifyCodeType, System.currentTimeMillis());
    }

    public void updateVerifyTargetAt(PhoneNumber phoneNumber, int verifyCodeType, long countDownStartTime) {
        if (phoneNumber == null || tipText == null || retryButton == null) {
            return;
        }
        this.phoneNumber = phoneNumber;
        this.verifyCodeType = verifyCodeType;
        this.countDownStartTime = countDownStartTime;
        // Writing the new target back into the arguments lets a recreated fragment restore the
        // latest number, type and start time instead of the first ones.
        Bundle args = getArguments();
        if (args != null) {
            args.putParcelable("phone num", phoneNumber);
            args.putLong("count_down_time", countDownStartTime);
            args.putInt("verify_code_type", verifyCodeType);
        }
        if (1 == verifyCodeType) {
            tipText.setText(getString(R.string.phone_login_input_sms_verify_code_tip,
                    PhoneUtils.formatForDisplay(this.phoneNumber.getFullNumber())));
            countDownTipFormat = getString(R.string.phone_login_sms_verify_count_down_tip_format);
            retryButton.setText(R.string.phone_login_resend_sms);
        } else if (2 == verifyCodeType) {
            tipText.setText(getString(R.string.phone_login_input_call_verify_code_tip,
                    PhoneUtils.formatForDisplay(this.phoneNumber.getFullNumber())));
            countDownTipFormat = getString(R.string.phone_login_call_verify_count_down_tip_format);
            retryButton.setText(R.string.phone_login_recall);
        }
        // Before onResume, the countdown and button are left for onResume to refresh.
        if (resumed) {
            updateCountDown();
            updateSubmitStatus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        updateCountDown();
        updateSubmitStatus();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        // Stops the self-reposting countdown so it does not tick while paused; onResume starts it
        // again.
        if (countdownTip != null)
            countdownTip.removeCallbacks(countDownRunnable);
    }

    private final Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            updateCountDown();
        }
    };

    void updateCountDown() {
        // For a 60000 ms duration with 15500 ms elapsed, 44500 ms remain, which shows as 44
        // because the division truncates; at zero or below, the retry button replaces the tip.
        long totalElapsed = System.currentTimeMillis() - countDownStartTime;
        long remaining = countDownDuration - totalElapsed;
        if (remaining <= 0) {
            PhoneUtils.setVisibility(countdownTip, View.GONE);
            PhoneUtils.setVisibility(retryButton, View.VISIBLE);
        } else {
            PhoneUtils.setVisibility(countdownTip, View.VISIBLE);
            PhoneUtils.setVisibility(retryButton, View.GONE);

            if (countdownTip != null) {
                int count = (int) (remaining / 1000);
                countdownTip.setText(String.format(countDownTipFormat, count));
                // Removing the pending tick first keeps only one scheduled, even when
                // updateCountDown is called again from onResume or updateVerifyTargetAt.
                countdownTip.removeCallbacks(countDownRunnable);
                countdownTip.postDelayed(countDownRunnable, 1000);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // Clicks are ignored when the host does not implement the callback; the typed code is
        // passed on exactly as entered.
        if (getActivity() instanceof VerifyCodeCallback) {
            if (v == nextButton) {
                ((VerifyCodeCallback) getActivity()).onVerifyCodeSubmitted(phoneNumber, verifyCodeType, this.verifyCodeInput.getText().toString());
            } else if (v == retryButton) {
                ((VerifyCodeCallback) getActivity()).onResendRequested(phoneNumber, verifyCodeType);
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
        updateSubmitStatus();
        // Any edit clears a shown error, so the user sees normal colors while retyping.
        hideError();
    }

    private void updateSubmitStatus() {
        if (verifyCodeInput == null) {
            return;
        }

        // Four or more characters give status 1, fewer give 0; no upper length limit is applied
        // here.
        if (verifyCodeInput.getText().toString().length() >= 4) {
            nextButton.setStatus(1);
        } else {
            nextButton.setStatus(0);
        }
    }

    public void showError() {
        // Returning early avoids restarting the shake while the error is already visible.
        if (errorText.getVisibility() == View.VISIBLE) {
            return;
        }
        verifyCodeInput.setTextColor(errorColor);
        errorText.setVisibility(View.VISIBLE);
        shakeErrorText();
        // The status stays 0 until the text changes, when afterTextChanged recomputes it.
        nextButton.setStatus(0);
        verifyCodeInput.setSupportBackgroundTintList(ColorStateList.valueOf(errorColor));
    }

    private void shakeErrorText() {
        Resources r = getResources();
        // Converts 4 dp to pixels, which is 8 px on a density 2 screen.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                r.getDisplayMetrics());
        // Six keyframes give five equal moves, each taking 0.2 of the duration.
        shakeAnimator = ObjectAnimator.ofFloat(errorText, "translationX",
                0, px, -px, px, -px, 0);
        shakeAnimator.setInterpolator(new TimeInterpolator() {
            TimeInterpolator decelerator = new AccelerateDecelerateInterpolator();

            @Override
            public float getInterpolation(float input) {
                float v = 0;
                // The progress is split into five 0.2 slices, and each slice is eased on its own
                // so every swing starts and stops smoothly; an input of 0.3 gives 0.2 plus the
                // ease of 0.5 divided by 5, so 0.2 + 0.1 = 0.3, the middle of the second swing.
                while (input >= 0.2f) {
                    v += 0.2f;
                    input -= 0.2f;
                }
                return v + decelerator.getInterpolation(input * 5) / 5;
            }
        });
        // 300 ms in total, so each of the five swings takes 60 ms.
        shakeAnimator.setDuration(300);
        shakeAnimator.start();
    }

    public void hideError() {
        if (errorText.getVisibility() != View.VISIBLE) {
            return;
        }
        verifyCodeInput.setTextColor(normalTextColors);
        // INVISIBLE rather than GONE keeps the layout from shifting when the error toggles.
        errorText.setVisibility(View.INVISIBLE);
        verifyCodeInput.setSupportBackgroundTintList(ColorStateList.valueOf(normalTint));
    }

    /**
     * Disabling shows status 2 on the next button; enabling recomputes the status from the text
     * and raises the keyboard again.
     */
    public void setInputEnabled(boolean enabled) {
        if (!enabled) {
            verifyCodeInput.setEnabled(false);
            retryButton.setEnabled(false);
            nextButton.setStatus(2);
        } else {
            verifyCodeInput.setEnabled(true);
            retryButton.setEnabled(true);
            updateSubmitStatus();
            PhoneUtils.showKeyboard(this.verifyCodeInput);
        }
    }

    /**
     * The host activity implements this to send a new code or to check the entered one; both calls
     * carry the current number and type.
     */
    interface VerifyCodeCallback {
        void onResendRequested(PhoneNumber phoneNumber, int verifyType);

        void onVerifyCodeSubmitted(PhoneNumber phoneNumber, int verifyType, String verifyCode);
    }
}
