package com.ss.android.application.app.nativeprofile;

/** The profile page MeActivity hosts (the signed-in user's own, is_from_me_tab): a ProfileFragment. */
public class NativeProfileFragment extends ProfileFragment {
}
