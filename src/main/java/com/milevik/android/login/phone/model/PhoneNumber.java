/*
 * Holds a phone number as two strings, the calling code and the national number, and carries them
 * between Android components as a Parcelable.
 */
package com.milevik.android.login.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A phone number split into its country calling code (digits, no plus) and national number.
 * toString gives "+<code><number>", the form the phone fields show.
 */
public class PhoneNumber implements Parcelable {
    private final String countryCode;
    private final String number;

    public PhoneNumber(String countryCode, String number) {
        this.countryCode = countryCode;
        this.number = number;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getNumber() {
        return number;
    }

    /** "+<code><number>". */
    public String getFullNumber() {
        return "+" + countryCode + number;
    }

    @Override
    public String toString() {
        return getFullNumber();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The read order in createFromParcel must match this write order: the code first, then the
        // number.
        dest.writeString(countryCode);
        dest.writeString(number);
    }

    public static final Creator<PhoneNumber> CREATOR = new Creator<PhoneNumber>() {
        @Override
        public PhoneNumber createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first readString gives the code and
            // the second gives the number.
            return new PhoneNumber(in.readString(), in.readString());
        }

        @Override
        public PhoneNumber[] newArray(int size) {
            return new PhoneNumber[size];
        }
    };
}
