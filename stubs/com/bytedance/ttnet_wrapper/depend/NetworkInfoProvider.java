// Stand-in for the maker's TTNet wrapper SDK, which no registry serves: the app's network state.
package com.bytedance.ttnet_wrapper.depend;

public interface NetworkInfoProvider {
    boolean isNetworkAvailable();
}
