package com.ss.android.application.app.batchaction;

import android.os.Handler;
import android.os.Looper;

import com.ss.android.framework.config.ApiConstants;
import com.ss.android.network.NetworkClient;
import com.ss.android.network.threadpool.TaskExecutors;

import org.json.JSONObject;

import java.util.Map;

/**
 * One request of the user's actions to the app's server: the form is POSTed off the main thread,
 * and the callback hears on the main thread whether the server answered "success", with the
 * answer's "data" (null when there was none, or no answer at all).
 */
public final class ActionRequest {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Hears how a request ended. */
    public interface Callback {
        void onResult(boolean success, JSONObject data);
    }

    private ActionRequest() {
    }

    /** Sends the form to the API path (such as "/api/v1/item/action/"); callback may be null. */
    public static void send(String path, Map<String, String> form, Callback callback) {
        String url = ApiConstants.toAbsoluteUrl(path);
        TaskExecutors.IO_EXECUTOR.execute(() -> {
            boolean success = false;
            JSONObject data = null;
            try {
                JSONObject answer = new JSONObject(NetworkClient.getInstance().post(url, form));
                success = "success".equals(answer.optString("message"));
                data = answer.optJSONObject("data");
            } catch (Exception e) {
                // no answer, an HTTP error or not JSON: the request failed
            }
            if (callback != null) {
                boolean result = success;
                JSONObject resultData = data;
                MAIN.post(() -> callback.onResult(result, resultData));
            }
        });
    }
}
