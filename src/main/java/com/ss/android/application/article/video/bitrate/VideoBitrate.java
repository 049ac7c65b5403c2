package com.ss.android.application.article.video.bitrate;

/**
 * One of the versions of a video the server offers: its definition (such as "720p"), bit rate and
 * play url.
 */
public class VideoBitrate {
    public final String definition;
    public final long bitrate;
    public final String url;

    public VideoBitrate(String definition, long bitrate, String url) {
        this.definition = definition;
        this.bitrate = bitrate;
        this.url = url;
    }
}
