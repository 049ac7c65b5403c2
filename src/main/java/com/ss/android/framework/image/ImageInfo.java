package com.ss.android.framework.image;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** An image that the server describes: its address and, when known, its size in pixels. */
public class ImageInfo implements Parcelable {
    public String mImageInfoUrl;
    public int mWidth;
    public int mHeight;
    /** The key the image is kept under in caches (from its address), or null without one. */
    public String mKey;
    /** The image as a file on this device (a saved or picked one), or null. */
    public String mLocalUri;

    public ImageInfo(String uri, int width, int height) {
        mImageInfoUrl = uri;
        mWidth = width;
        mHeight = height;
        mKey = uri == null ? null : Integer.toHexString(uri.hashCode());
    }

    /** The address to load the image from: its local file when it has one, else its url. */
    public static String getUrlFromImageInfo(ImageInfo info, boolean large) {
        if (info == null) {
            return null;
        }
        return !TextUtils.isEmpty(info.mLocalUri) ? info.mLocalUri : info.mImageInfoUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mImageInfoUrl);
        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
        dest.writeString(mLocalUri);
    }

    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel source) {
            ImageInfo info = new ImageInfo(source.readString(), source.readInt(), source.readInt());
            info.mLocalUri = source.readString();
            return info;
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImageInfo)) {
            return false;
        }
        ImageInfo other = (ImageInfo) o;
        return mWidth == other.mWidth && mHeight == other.mHeight && Objects.equals(mImageInfoUrl, other.mImageInfoUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mImageInfoUrl, mWidth, mHeight);
    }

    /** The image of the JSON ("url", or the first of "url_list"); null without a url. */
    /** The image as the server's JSON gives it (url, width, height); fromJson reads it back. */
    public JSONObject toJsonObj() {
        final JSONObject json = new JSONObject();
        try {
            json.put("url", mImageInfoUrl);
            json.put("width", mWidth);
            json.put("height", mHeight);
        } catch (org.json.JSONException e) {
            // plain values always go into JSON
        }
        return json;
    }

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
