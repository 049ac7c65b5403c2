package com.milevik.android.login.phone.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The phone number field's watcher: subclasses act on the text after each change.
 */
public class PhoneNumberTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
