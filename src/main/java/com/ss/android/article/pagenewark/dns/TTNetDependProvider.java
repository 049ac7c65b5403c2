package com.ss.android.article.pagenewark.dns;

import com.bytedance.ttnet_wrapper.depend.AppLogProvider;
import com.bytedance.ttnet_wrapper.depend.AppScopeDependProvider;
import com.bytedance.ttnet_wrapper.depend.NetworkInfoProvider;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.deviceregister.DeviceRegisterManager;
import com.ss.android.network.utils.NetworkUtils;

import java.util.Collections;
import java.util.Map;

/**
 * What the app hands the TTNet wrapper at the start (TTNetDependencies.init): whether the app's
 * network is up, and the device id as the common parameter of its requests (none before the
 * device is registered).
 */
final class TTNetDependProvider implements AppScopeDependProvider {
    @Override
    public NetworkInfoProvider getNetworkInfoProvider() {
        return () -> NetworkUtils.isNetworkAvailable(BaseApplication.getInst());
    }

    @Override
    public AppLogProvider getAppLogProvider() {
        return () -> {
            String deviceId = DeviceRegisterManager.getDeviceId();
            return deviceId == null ? Collections.<String, String>emptyMap()
                    : Collections.singletonMap("device_id", deviceId);
        };
    }
}
