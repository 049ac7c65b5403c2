// Stand-in for the maker's network SDK: an HTTP client that other libraries can be handed.
package com.bytedance.frameworks.baselib.network.http;

public interface HttpClient {
}
