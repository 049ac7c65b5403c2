// Stand-in for the maker's media chooser SDK (com.bytedance.mediachooser), which no registry serves:
// what a chooser may pick (media type 1 images, 2 videos; how many; video length bounds in ms).
package com.bytedance.mediachooser.common;

import android.os.Parcel;
import android.os.Parcelable;

public final class ImageChooserConfig implements Parcelable {
    private final int maxImageCount;
    private final int maxVideoCount;
    private final long maxVideoDuration;
    private final long minVideoDuration;
    private final int mediaType;

    private ImageChooserConfig(int maxImageCount, int maxVideoCount, long maxVideoDuration,
            long minVideoDuration, int mediaType) {
        this.maxImageCount = maxImageCount;
        this.maxVideoCount = maxVideoCount;
        this.maxVideoDuration = maxVideoDuration;
        this.minVideoDuration = minVideoDuration;
        this.mediaType = mediaType;
    }

    public int getMaxImageCount() {
        return maxImageCount;
    }

    public int getMaxVideoCount() {
        return maxVideoCount;
    }

    public long getMaxVideoDuration() {
        return maxVideoDuration;
    }

    public long getMinVideoDuration() {
        return minVideoDuration;
    }

    public int getMediaType() {
        return mediaType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(maxImageCount);
        dest.writeInt(maxVideoCount);
        dest.writeLong(maxVideoDuration);
        dest.writeLong(minVideoDuration);
        dest.writeInt(mediaType);
    }

    public static final Creator<ImageChooserConfig> CREATOR = new Creator<ImageChooserConfig>() {
        @Override
        public ImageChooserConfig createFromParcel(Parcel in) {
            return new ImageChooserConfig(in.readInt(), in.readInt(), in.readLong(), in.readLong(), in.readInt());
        }

        @Override
        public ImageChooserConfig[] newArray(int size) {
            return new ImageChooserConfig[size];
        }
    };

    public static final class Builder {
        private int maxImageCount = 9;
        private int maxVideoCount = 1;
        private long maxVideoDuration = Long.MAX_VALUE;
        private long minVideoDuration;
        private int mediaType = 1;

        public static Builder create() {
            return new Builder();
        }

        public Builder setMaxImageCount(int count) {
            maxImageCount = count;
            return this;
        }

        public Builder setMaxVideoCount(int count) {
            maxVideoCount = count;
            return this;
        }

        public Builder setMaxVideoDuration(int durationMs) {
            maxVideoDuration = durationMs;
            return this;
        }

        public Builder setMinVideoDuration(int durationMs) {
            minVideoDuration = durationMs;
            return this;
        }

        public Builder setMediaType(int type) {
            mediaType = type;
            return this;
        }

        public ImageChooserConfig build() {
            return new ImageChooserConfig(maxImageCount, maxVideoCount, maxVideoDuration, minVideoDuration, mediaType);
        }
    }
}
