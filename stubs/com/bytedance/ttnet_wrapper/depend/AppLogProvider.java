// Stand-in for the maker's TTNet wrapper SDK, which no registry serves: the app-log (device) parameters that every
// request carries in its query.
package com.bytedance.ttnet_wrapper.depend;

import java.util.Map;

public interface AppLogProvider {
    Map<String, String> getCommonParams();
}
