package com.ss.android.deviceregister;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The device's registration with the server: its device id, and who is told when the
 * registration changes. The id is null until the device is registered; registration itself is
 * not in the build yet.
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

    public static void addOnDeviceConfigUpdateListener(OnDeviceConfigUpdateListener listener) {
        listeners.addIfAbsent(listener);
    }

    public interface OnDeviceConfigUpdateListener {
        void onDeviceRegistrationInfoChanged(String oldDeviceId, String oldInstallId);

        void onRemoteConfigUpdate(boolean local, boolean noPreviousDid);

        void onDidLoadLocally(boolean success);
    }
}
