// Stand-in for the maker's TTNet wrapper SDK, which no registry serves: the frame API over a request API.
package com.bytedance.ttnet_wrapper.apiclient.frame;

import com.bytedance.ttnet_wrapper.apiclient.RequestApi;

public class FrameApiFactory implements FrameApi {
    private final RequestApi requestApi;

    public FrameApiFactory(RequestApi requestApi) {
        this.requestApi = requestApi;
    }
}
