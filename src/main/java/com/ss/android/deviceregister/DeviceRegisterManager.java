package com.ss.android.deviceregister;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The device's registration: its device id, and who is told when the registration changes. The id
 * is null until init loads it from the device's storage (listeners hear onDidLoadLocally) or, on
 * the first start, registers the device: a new id is made and kept (listeners hear
 * onDeviceRegistrationInfoChanged). The registration server is not in the build.
 */
public final class DeviceRegisterManager {
    private static volatile String deviceId;
    private static final CopyOnWriteArrayList<OnDeviceConfigUpdateListener> listeners =
        new CopyOnWriteArrayList<>();

    private DeviceRegisterManager() {
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static synchronized void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("device_register", Context.MODE_PRIVATE);
        String stored = prefs.getString("device_id", null);
        if (stored != null) {
            deviceId = stored;
            for (OnDeviceConfigUpdateListener listener : listeners) {
                listener.onDidLoadLocally(true);
            }
            return;
        }
        String oldDeviceId = deviceId;
        deviceId = UUID.randomUUID().toString();
        prefs.edit().putString("device_id", deviceId).apply();
        for (OnDeviceConfigUpdateListener listener : listeners) {
            listener.onDeviceRegistrationInfoChanged(oldDeviceId, null);
        }
    }

    public static void addOnDeviceConfigUpdateListener(OnDeviceConfigUpdateListener listener) {
        listeners.addIfAbsent(listener);
    }

    public interface OnDeviceConfigUpdateListener {
        void onDeviceRegistrationInfoChanged(String oldDeviceId, String oldInstallId);

        void onRemoteConfigUpdate(boolean local, boolean noPreviousDid);

        void onDidLoadLocally(boolean success);
    }
}
