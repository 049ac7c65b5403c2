/*
 * Collects a phone number for login: the text field holds the full international number with its
 * "+" prefix, and a country code spinner mirrors its calling code. onViewCreated wires the
 * listeners, asks the host activity for the country lists, a preset number and a default code, and
 * picks the default country before it fills the field. Each edit passes through
 * selectCountryByNumber and updateSendButton, which keep hasCountryCode and phoneNumberValid in
 * step with the text. submitPhoneNumber parses the text again and hands the result to the host,
 * either from the send button or from the keyboard's next action.
 */
package com.milevik.android.login.phone.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.ss.android.article.master.R;
import com.milevik.android.login.phone.util.PhoneUtils;
import com.milevik.android.login.phone.model.PhoneNumber;
import com.milevik.android.login.phone.ui.widget.CountryCodeSpinner;
import com.milevik.android.login.phone.ui.widget.SendButtonLayout;

public class InputPhoneNumberFragment extends Fragment implements View.OnClickListener {
    CountryCodeSpinner countryCodeSpinner;
    EditText phoneNumberInput;
    SendButtonLayout sendButton;
    /**
     * Country the adapter chooses at start, from the preset number or from the host's default
     * code; fillPhoneNumber prefills its code when there is no preset number.
     */
    PhoneCountryCodeAdapter.ValueData defaultCountry;
    private PhoneCountryCodeAdapter adapter;

    /**
     * Set once the spinner closes or the typed prefix matches a code in the adapter; while it is
     * false, updateSendButton treats every number as invalid.
     */
    boolean hasCountryCode;
    /**
     * Mirrors the last send button result, so the keyboard's next action submits only a number the
     * button would also accept.
     */
    boolean phoneNumberValid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.phone_login_fragment_input_phone_number, container,
                false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        sendButton = view.findViewById(R.id.next_button);
        countryCodeSpinner = view.findViewById(R.id.country_code_spinner);
        phoneNumberInput = view.findViewById(R.id.phone_number_input_text);

        phoneNumberInput.addTextChangedListener(new PhoneNumberTextWatcher() {
            @Override
            public synchronized void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String phoneNumber = s.toString();
                // Without a leading "+" no country code can be read, so the spinner opens to make
                // the user pick one; clearing the flag stops the keyboard action from submitting.
                if (TextUtils.isEmpty(phoneNumber) || !phoneNumber.startsWith("+")) {
                    countryCodeSpinner.performClick();
                    phoneNumberValid = false;
                } else {
                    // 根据号码选择国家码
                    selectCountryByNumber(phoneNumber);
                    updateSendButton();
                }
            }
        });
        sendButton.setOnClickListener(this);

        // These stay null when the activity is not a HostCallback, so the adapter is built without
        // host lists and no number is prefilled.
        String[] countryCodes = null;
        String[] countryNames = null;
        PhoneNumber phoneNumber = null;
        String defaultCountryCode = null;
        if (getActivity() instanceof HostCallback) {
            countryCodes = ((HostCallback) getActivity()).getCountryCodes();
            countryNames = ((HostCallback) getActivity()).getCountryNames();
            phoneNumber = PhoneUtils.parsePhoneNumber(((HostCallback) getActivity()).getPhoneNumberText());
            defaultCountryCode = ((HostCallback) getActivity()).getDefaultCountryCode();
        }
        adapter = new PhoneCountryCodeAdapter(getContext(), countryCodes, countryNames);
        countryCodeSpinner.setAdapter(adapter);
        // The adapter must be attached before this lookup, and defaultCountry must be set before
        // fillPhoneNumber runs at the end, because that method reads it.
        defaultCountry = adapter.findDefaultCountry(phoneNumber, defaultCountryCode);
        countryCodeSpinner.setSelection(defaultCountry.position);
        countryCodeSpinner.setOnSpinnerEventsListener(new CountryCodeSpinner.SpinnerEventsListener() {
            @Override
            public void onSpinnerOpened() {
                PhoneUtils.hideKeyboard(getActivity());
            }

            @Override
            public void onSpinnerClosed() {
                // Replacing the whole text with the chosen code fires the text watcher above,
                // which reselects the country and recomputes the send button.
                PhoneCountryCodeAdapter.ValueData valueData = (PhoneCountryCodeAdapter.ValueData) countryCodeSpinner.getSelectedItem();
                String cc = valueData.countryCode;
                phoneNumberInput.setText(addPlusPrefix(cc));
                // Puts the cursor after the prefix so typing continues the number.
                phoneNumberInput.setSelection(phoneNumberInput.getText().length());
                hasCountryCode = true;
                // 弹起键盘
                PhoneUtils.showKeyboard(phoneNumberInput);
            }
        });
        phoneNumberInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (phoneNumberValid) {
                        submitPhoneNumber("keyboard");
                        return true;
                    }
                }
                return false;
            }
        });
        // 弹起键盘
        PhoneUtils.showKeyboard(phoneNumberInput);
        // Runs after the watcher is registered, so the prefilled text is matched to a country and
        // validated just like typed input.
        fillPhoneNumber(phoneNumber);
    }

    /**
     * 根据输入号选择国家码
     */
    void selectCountryByNumber(@NonNull String s) {
        if (countryCodeSpinner == null) {
            return;
        }
        PhoneCountryCodeAdapter.ValueData valueData = (PhoneCountryCodeAdapter.ValueData) countryCodeSpinner.getSelectedItem();
        // A negative index means the extracted code is not in the adapter, which also clears
        // hasCountryCode.
        int position = adapter.indexOfCountryCode(PhoneUtils.extractCountryCode(s));
        hasCountryCode = position >= 0;
        // The spinner moves only when the code is known and differs from the current selection.
        if (valueData.position != position && hasCountryCode) {
            countryCodeSpinner.setSelection(position, true);
        }
    }

    private void fillPhoneNumber(@Nullable PhoneNumber phoneNumber) {
        if (phoneNumberInput == null || countryCodeSpinner == null) {
            return;
        }
        if (phoneNumber != null) {
            phoneNumberInput.setText(phoneNumber.toString());
            // Only the preset number's country code is passed, which is enough to select its
            // country.
            selectCountryByNumber(phoneNumber.getCountryCode());
        } else {
            if (defaultCountry != null) {
                // The code is read back from the adapter at the default position and then
                // prefixed, so the field starts as something like "+44" with nothing after it.
                String cc = adapter.getValueData(defaultCountry.position).countryCode;
                phoneNumberInput.setText(addPlusPrefix(cc));
            } else {
                phoneNumberInput.setText("");
            }
        }
        phoneNumberInput.setSelection(phoneNumberInput.getText().length());
    }

    /**
     * Makes a code ready for the field: "44" becomes "+44", while "+44" is returned unchanged.
     */
    String addPlusPrefix(String cc) {
        if (!cc.startsWith("+")) {
            cc = "+" + cc;
        }
        return cc;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the button status and phoneNumberValid each time the fragment resumes, because
        // the text watcher runs only on edits.
        updateSendButton();
    }

    void updateSendButton() {
        if (phoneNumberInput == null || sendButton == null) {
            return;
        }
        boolean validNumber;
        if (hasCountryCode) {
            String fullPhoneNumber = phoneNumberInput.getText().toString();
            // A null parse result counts as invalid; otherwise the library's isValidNumber applies
            // its length and prefix rules for the number's region.
            Phonenumber.PhoneNumber parsedNumber = PhoneUtils.parseLibPhoneNumber(fullPhoneNumber);
            validNumber = parsedNumber != null
                    && PhoneNumberUtil.getInstance().isValidNumber(parsedNumber);
        } else {
            validNumber = false;
        }
        // Status 1 when the number is valid and 0 otherwise; setInputEnabled uses 2 while input is
        // disabled.
        int status = validNumber ? 1 : 0;
        sendButton.setStatus(status);
        phoneNumberValid = validNumber;
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // Clicks are ignored unless the host activity can receive the submitted number.
        if (getActivity() instanceof HostCallback) {
            if (v == sendButton) {
                submitPhoneNumber("button");
            }
        }
    }

    void submitPhoneNumber(String action) {
        // The text is parsed again instead of relying on phoneNumberValid; if conversion yields
        // null, nothing is sent to the host.
        PhoneNumber phoneNumber = PhoneUtils.toPhoneNumber(
                PhoneUtils.parseLibPhoneNumber(phoneNumberInput.getText().toString())
        );
        if (phoneNumber != null) {
            ((HostCallback) getActivity()).onPhoneNumberSubmit(phoneNumber);
        }
    }

    public void setInputEnabled(boolean enabled) {
        // Disabling shows status 2; enabling recomputes the status from the current text instead
        // of restoring an earlier value.
        if (!enabled) {
            countryCodeSpinner.setEnabled(false);
            phoneNumberInput.setEnabled(false);
            sendButton.setStatus(2);
        } else {
            countryCodeSpinner.setEnabled(true);
            phoneNumberInput.setEnabled(true);
            updateSendButton();
            PhoneUtils.showKeyboard(phoneNumberInput);
        }
    }

    /**
     * The host activity implements this: it supplies the country arrays, preset number text and
     * default code read in onViewCreated, and receives each submitted number.
     */
    interface HostCallback {
        void onPhoneNumberSubmit(PhoneNumber phoneNumber);

        String[] getCountryCodes();

        String[] getCountryNames();

        String getPhoneNumberText();

        String getDefaultCountryCode();
    }
}
