// Stand-in for the maker's TTNet wrapper SDK, which no registry serves: the data API: GETs and POSTs whose
// answers are data (JSON text).
package com.bytedance.ttnet_wrapper.apiclient.data;

import java.io.IOException;
import java.util.Map;

public interface DataApi {
    /** GETs url with the query and gives the body. */
    String get(String url, Map<String, String> query) throws IOException;

    /** POSTs the form to url and gives the body. */
    String post(String url, Map<String, String> form) throws IOException;
}
