// Stand-in for the maker's TTNet wrapper SDK, which no registry serves: wraps the app's provider so that a part it
// leaves out (null) reads as a default: the network taken as available, no common parameters.
package com.bytedance.ttnet_wrapper.depend;

import java.util.Collections;

public class ProviderWrapper implements AppScopeDependProvider {
    private final AppScopeDependProvider provider;

    public ProviderWrapper(AppScopeDependProvider provider) {
        this.provider = provider;
    }

    @Override
    public NetworkInfoProvider getNetworkInfoProvider() {
        NetworkInfoProvider info = provider == null ? null : provider.getNetworkInfoProvider();
        return info != null ? info : () -> true;
    }

    @Override
    public AppLogProvider getAppLogProvider() {
        AppLogProvider log = provider == null ? null : provider.getAppLogProvider();
        return log != null ? log : Collections::emptyMap;
    }
}
