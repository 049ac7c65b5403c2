/*
 * Lazily created singleton giving three topic calls: detail, follow and unfollow. Each call checks
 * shouldUseTtnet at call time and picks the TTNet service or the Retrofit service. Both paths send
 * the same params to apiHost and return the response body as a string.
 */
package com.ss.android.application.app.topic.service;

import com.bytedance.ttnet_wrapper.TTNetDependencies;
import com.bytedance.ttnet_wrapper.apiclient.api.DataApi;
import com.ss.android.framework.config.NetworkConstants;
import com.ss.android.framework.retrofit.BaseApiClient;

import java.util.Map;

public class TopicServiceClient extends BaseApiClient {
    private static volatile TopicServiceClient instance;
    private ITopicApiService topicApi;
    private final DataApi ttnetApiClient;
    private ITopicApiServiceForTTNet ttnetTopicApi;

    /**
     * Double-checked locking on a volatile field ensures only one instance is built even when
     * threads race on first use.
     */
    public static TopicServiceClient getInstance() {
        if (instance == null) {
            synchronized (TopicServiceClient.class) {
                if (instance == null) {
                    instance = new TopicServiceClient();
                }
            }
        }
        return instance;
    }

    /**
     * Both services are built up front with the inherited retrofitBuilder, so shouldUseTtnet can
     * switch paths between calls without rebuilding anything.
     */
    private TopicServiceClient() {
        topicApi = retrofitBuilder.build().create(ITopicApiService.class);
        ttnetApiClient = TTNetDependencies.INSTANCE.getDataApi();
        ttnetTopicApi = ttnetApiClient.createService(NetworkConstants.ttnetBaseUrl, ITopicApiServiceForTTNet.class);
    }

    public String getTopicDetail(Map<String, Object> params) throws Exception {
        if (shouldUseTtnet()) {
            // The TTNet path runs the call synchronously and returns the body directly.
            return ttnetTopicApi.getTopicDetailInfo(NetworkConstants.apiHost, params)
                    .execute().body();
        } else {
            // The Retrofit path goes through the inherited executeRequest, with null as its second
            // argument.
            return executeRequest(topicApi.getTopicDetailInfo(NetworkConstants.apiHost, params), null);
        }
    }

    public String followTopic(Map<String, Object> params) throws Exception {
        if (shouldUseTtnet()) {
            return ttnetTopicApi.postTopicFollow(NetworkConstants.apiHost, params)
                    .execute().body();
        } else {
            return executeRequest(topicApi.postTopicFollow(NetworkConstants.apiHost, params), null);
        }
    }

    public String unfollowTopic(Map<String, Object> params) throws Exception {
        if (shouldUseTtnet()) {
            return ttnetTopicApi.postTopicUnFollow(NetworkConstants.apiHost, params)
                    .execute().body();
        } else {
            return executeRequest(topicApi.postTopicUnFollow(NetworkConstants.apiHost, params), null);
        }
    }
}
