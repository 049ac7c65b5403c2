/*
 * Hosts a Flutter page, registers the generated plugins, and lets other code take part in activity
 * results and permission results through handlers set on it. It also measures how long the first
 * Flutter frame takes, counted both from the caller's click and from onCreate. The timing is
 * tagged cold or hot depending on whether a shared Flutter engine already existed. The first frame
 * is reported at most once per activity instance.
 */
package com.ss.android.ttflutter;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.framwork.core.monitor.MonitorUtils;
import com.bytedance.i18n.flutter.business.R;
import com.bytedance.routeapp.FlutterRouteActivity;
import com.bytedance.routeapp.FlutterEngineHolder;

import io.flutter.plugins.GeneratedPluginRegistrant;
import io.flutter.view.FlutterTextureView;

import org.json.JSONException;
import org.json.JSONObject;

public class TTFlutterActivity extends FlutterRouteActivity implements FlutterTextureView.FirstFrameListener {

    /**
     * Latch that stops onFirstFrame from reporting twice.
     */
    private boolean firstFrameShown;
    private ActivityResultHandler activityResultHandler;
    private PermissionHandler permissionHandler;
    /**
     * Taken before super.onCreate, so the onCreate metric includes the route activity's own setup.
     */
    private long createTime;
    /**
     * Read before super.onCreate, which may create the engine and would hide a cold start.
     */
    private boolean coldStart;
    private FlutterTextureView flutterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        createTime = SystemClock.elapsedRealtime();
        // no engine yet means this page starts cold
        coldStart = FlutterEngineHolder.getEngine() == null;
        super.onCreate(savedInstanceState);
        flutterView = getFlutterView();
        flutterView.setVisibility(View.VISIBLE);
        // The listener is added only on a fresh create, so an activity restored from saved state
        // never reports first-frame timings.
        if (null == savedInstanceState) {
            flutterView.addFirstFrameListener(TTFlutterActivity.this);
        }
        GeneratedPluginRegistrant.registerWith(this);
        super.overridePendingTransition(R.anim.page_slide_in, R.anim.page_stay);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The handler gets the result first; when it returns true the result is consumed and the
        // superclass never sees it.
        if (activityResultHandler != null) {
            boolean result = activityResultHandler.handleActivityResult(requestCode, resultCode, data);
            if (result) {
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs after the superclass in every case, since the handler returns nothing that could
        // stop propagation.
        if (permissionHandler != null) {
            permissionHandler.handlePermissionResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // If the activity pauses before the first frame, the listener is gone and no timing is
        // ever sent for this instance.
        flutterView.removeFirstFrameListener(TTFlutterActivity.this);
    }

    @Override
    public void finish() {
        super.finish();
        super.overridePendingTransition(0, R.anim.page_slide_out);
    }

    public void setActivityResultHandler(ActivityResultHandler handler) {
        this.activityResultHandler = handler;
    }

    public void setPermissionHandler(PermissionHandler permissionHandler) {
        this.permissionHandler = permissionHandler;
    }

    @Override
    public void onFirstFrame() {
        if (firstFrameShown) {
            return;
        }
        long firstFrameTimeStamp = SystemClock.elapsedRealtime();
        // A missing extra yields 0, which skips the click metric below; the subtraction only makes
        // sense if the caller stored an elapsedRealtime value.
        long clickTimeStamp = getIntent().getLongExtra("TT_FLUTTER_CLICK_TIME_STAMP", 0);
        String eventName = getIntent().getStringExtra("TT_FLUTTER_EVENT_NAME");
        if (TextUtils.isEmpty(eventName)) {
            eventName = "unknown_page";
        }
        JSONObject jsonObject = new JSONObject();
        // Example: event "detail", cold start, click at 1000 and first frame at 1500 gives key
        // "detail_click_to_first_frame_time_cold" with value 500.
        if (clickTimeStamp > 0) {
            try {
                jsonObject.put("" + eventName + "_click_to_first_frame_time" + coldOrHotSuffix(coldStart), firstFrameTimeStamp - clickTimeStamp);
            } catch (JSONException e) {
                // won't happen
            }
        }
        if (createTime > 0) {
            try {
                jsonObject.put("" + eventName + "_onCreate_to_first_frame_time" + coldOrHotSuffix(coldStart), firstFrameTimeStamp - createTime);
            } catch (JSONException e) {
                // won't happen
            }
        }
        // Nothing is sent when neither start time was available.
        if (jsonObject.length() > 0) {
            MonitorUtils.monitorDuration("tt_flutter_monitor", jsonObject, null);
        }

        // Removing the listener and setting the latch together keep later frames from reaching the
        // monitor.
        flutterView.removeFirstFrameListener(TTFlutterActivity.this);
        firstFrameShown = true;
    }

    private static String coldOrHotSuffix(boolean coldStart) {
        return coldStart ? "_cold" : "_hot";
    }
}
