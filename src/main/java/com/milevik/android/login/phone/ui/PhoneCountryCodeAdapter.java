package com.milevik.android.login.phone.ui;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.milevik.android.login.phone.model.PhoneNumber;

/**
 * The country picker's items: one per country code (digits, no plus) with its country name,
 * shown as "Name +code".
 */
public class PhoneCountryCodeAdapter extends ArrayAdapter<PhoneCountryCodeAdapter.ValueData> {

    public PhoneCountryCodeAdapter(Context context, String[] countryCodes, String[] countryNames) {
        super(context, android.R.layout.simple_spinner_item);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        if (countryCodes != null) {
            for (int i = 0; i < countryCodes.length; i++) {
                String name = countryNames != null && i < countryNames.length ? countryNames[i] : "";
                add(new ValueData(i, countryCodes[i], name));
            }
        }
    }

    public ValueData getValueData(int position) {
        return getItem(position);
    }

    /** The position of the code (digits, no plus), or -1. */
    public int indexOfCountryCode(String countryCode) {
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).countryCode.equals(countryCode)) {
                return i;
            }
        }
        return -1;
    }

    /** The country of phoneNumber if listed, else that of defaultCode, else the first. */
    public ValueData findDefaultCountry(PhoneNumber phoneNumber, String defaultCode) {
        int position = phoneNumber != null ? indexOfCountryCode(phoneNumber.getCountryCode()) : -1;
        if (position < 0 && defaultCode != null) {
            position = indexOfCountryCode(defaultCode);
        }
        return getItem(Math.max(position, 0));
    }

    /** One country: its position in the list, its calling code and name. */
    public static class ValueData {
        public final int position;
        public final String countryCode;
        public final String countryName;

        ValueData(int position, String countryCode, String countryName) {
            this.position = position;
            this.countryCode = countryCode;
            this.countryName = countryName;
        }

        @Override
        public String toString() {
            return countryName + " +" + countryCode;
        }
    }
}
