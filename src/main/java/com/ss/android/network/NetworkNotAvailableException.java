package com.ss.android.network;

/** A request was not made because the device has no network. */
public class NetworkNotAvailableException extends Exception {
    public NetworkNotAvailableException() {
        super("network not available");
    }
}
