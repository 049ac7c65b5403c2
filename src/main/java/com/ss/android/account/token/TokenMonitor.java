package com.ss.android.account.token;

import org.json.JSONObject;

/**
 * Told how long each token request took.
 */
public interface TokenMonitor {
    void monitorDuration(String serviceName, JSONObject duration, JSONObject extra);
}
