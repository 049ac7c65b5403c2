// Stand-in for the maker's TTNet wrapper SDK, which no registry serves: runs one HTTP request on the network
// engine and gives the body of the answer.
package com.bytedance.ttnet_wrapper.apiclient;

import java.io.IOException;
import java.util.Map;

public interface RequestApi {
    /**
     * "GET" puts params into the url's query, "POST" sends them as a form. Throws IOException when
     * the engine is not started, there is no network, or the server answers with an error.
     */
    String execute(String method, String url, Map<String, String> params) throws IOException;
}
