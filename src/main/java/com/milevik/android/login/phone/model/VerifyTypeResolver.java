package com.milevik.android.login.phone.model;

/**
 * The ways a verification code can reach a phone number, first the preferred one: 1 by SMS,
 * 2 by a call.
 */
public class VerifyTypeResolver {
    public static final int TYPE_SMS = 1;
    public static final int TYPE_CALL = 2;

    public static int[] getVerifyTypes(PhoneNumber phoneNumber) {
        return new int[]{TYPE_SMS, TYPE_CALL};
    }
}
