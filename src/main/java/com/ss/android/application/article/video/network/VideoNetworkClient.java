package com.ss.android.application.article.video.network;

import com.ss.android.network.NetworkClient;

import java.io.IOException;

/** The video engine's HTTP client: the app's NetworkClient. */
public class VideoNetworkClient {
    public String get(String url) throws IOException {
        return NetworkClient.getInstance().get(url);
    }
}
