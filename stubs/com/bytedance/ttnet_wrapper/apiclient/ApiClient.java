// Stand-in for the maker's TTNet wrapper SDK, which no registry serves: the API client the wrapper hands out.
// Holds no members: nothing in the build calls one.
package com.bytedance.ttnet_wrapper.apiclient;

public interface ApiClient {
}
