package com.ss.android.framework.image;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** An image as the server describes it: its url (first of url_list) and size. */
public class ImageInfo {
    public final String url;
    public final int width;
    public final int height;

    public ImageInfo(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    /** The image of the JSON ("url", or the first of "url_list"); null without a url. */
    public static ImageInfo fromJson(JSONObject json, boolean large) {
        if (json == null) {
            return null;
        }
        String url = json.optString("url");
        if (url.isEmpty()) {
            final JSONArray urls = json.optJSONArray("url_list");
            final Object first = urls != null && urls.length() > 0 ? urls.opt(0) : null;
            url = first instanceof JSONObject ? ((JSONObject) first).optString("url") : first != null ? first.toString() : "";
        }
        if (url.isEmpty()) {
            return null;
        }
        return new ImageInfo(url, json.optInt("width"), json.optInt("height"));
    }

    /** The images of the array; entries without a url are left out. */
    public static List<ImageInfo> parseImageList(JSONArray array, boolean large) {
        final List<ImageInfo> images = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            final ImageInfo image = fromJson(array.optJSONObject(i), large);
            if (image != null) {
                images.add(image);
            }
        }
        return images;
    }
}
