package com.milevik.android.login.phone.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.milevik.android.login.phone.model.PhoneNumber;

/**
 * Phone number parsing (libphonenumber, numbers written with their "+code") and the keyboard and
 * view helpers of the phone sign-in screens.
 */
public class PhoneUtils {
    /** The number in text ("+<code><number>"), or null when it does not parse. */
    public static PhoneNumber parsePhoneNumber(String text) {
        return toPhoneNumber(parseLibPhoneNumber(text));
    }

    /** The country calling code that text starts with ("+44 20..." gives "44"), or "". */
    public static String extractCountryCode(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        String digits = text.replaceAll("[^0-9]", "");
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        for (int len = 1; len <= 3 && len <= digits.length(); len++) {
            String cc = digits.substring(0, len);
            if (!PhoneNumberUtil.REGION_CODE_FOR_NON_GEO_ENTITY.equals(
                    util.getRegionCodeForCountryCode(Integer.parseInt(cc)))
                    && !"ZZ".equals(util.getRegionCodeForCountryCode(Integer.parseInt(cc)))) {
                return cc;
            }
        }
        return "";
    }

    /** text parsed by libphonenumber, or null when it is empty or no number. */
    public static Phonenumber.PhoneNumber parseLibPhoneNumber(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return PhoneNumberUtil.getInstance().parse(text, "ZZ");
        } catch (NumberParseException e) {
            return null;
        }
    }

    public static PhoneNumber toPhoneNumber(Phonenumber.PhoneNumber number) {
        if (number == null) {
            return null;
        }
        return new PhoneNumber(String.valueOf(number.getCountryCode()),
                PhoneNumberUtil.getInstance().getNationalSignificantNumber(number));
    }

    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null || activity.getCurrentFocus() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /** The number in international form ("+44 20 7946 0000"), or as given when it does not parse. */
    public static String formatForDisplay(String fullNumber) {
        Phonenumber.PhoneNumber number = parseLibPhoneNumber(fullNumber);
        if (number == null) {
            return fullNumber;
        }
        return PhoneNumberUtil.getInstance().format(number,
                PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
    }

    /** The colour the theme gives attr, or defaultColor. */
    public static int resolveColorAttr(Context context, int attr, int defaultColor) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, defaultColor);
        } finally {
            a.recycle();
        }
    }

    public static void setVisibility(View view, int visibility) {
        PhoneLoginViewUtils.setVisibility(view, visibility);
    }
}
