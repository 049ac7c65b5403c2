// Stand-in for the maker's TTNet wrapper SDK, which no registry serves: what the app hands the wrapper at init:
// its network state and its common request parameters.
package com.bytedance.ttnet_wrapper.depend;

public interface AppScopeDependProvider {
    NetworkInfoProvider getNetworkInfoProvider();

    AppLogProvider getAppLogProvider();
}
