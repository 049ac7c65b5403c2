// Stand-in for the maker's media chooser SDK (com.bytedance.mediachooser), which no registry serves:
// the picked media as the chooser hands them back (parcelable, so they travel in result intents).
package com.bytedance.mediachooser.album;

import android.os.Parcel;
import android.os.Parcelable;

public final class AlbumHelper {
    private AlbumHelper() {
    }

    /** A picked image or video: the path to show and, when there is one, a smaller thumbnail. */
    public abstract static class MediaInfo implements Parcelable {
        public abstract String getShowImagePath();

        public String getThumbImagePath() {
            return null;
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /** A picked image file with its type and pixel size (0 when unknown). */
    public static class ImageInfo extends MediaInfo {
        private final String imagePath;
        private final String mimeType;
        private final int imageWidth;
        private final int imageHeight;

        public ImageInfo(String imagePath, String mimeType, int imageWidth, int imageHeight) {
            this.imagePath = imagePath;
            this.mimeType = mimeType;
            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;
        }

        public String getImagePath() {
            return imagePath;
        }

        public String getMimeType() {
            return mimeType;
        }

        public int getImageWidth() {
            return imageWidth;
        }

        public int getImageHeight() {
            return imageHeight;
        }

        @Override
        public String getShowImagePath() {
            return imagePath;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(imagePath);
            dest.writeString(mimeType);
            dest.writeInt(imageWidth);
            dest.writeInt(imageHeight);
        }

        public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
            @Override
            public ImageInfo createFromParcel(Parcel in) {
                return new ImageInfo(in.readString(), in.readString(), in.readInt(), in.readInt());
            }

            @Override
            public ImageInfo[] newArray(int size) {
                return new ImageInfo[size];
            }
        };
    }

    /**
     * A picked video file, its length in milliseconds, its size in bytes (0 when unknown) and, when
     * known, a thumbnail image.
     */
    public static class VideoInfo extends MediaInfo {
        private final String videoPath;
        private final long duration;
        private final String thumbImagePath;
        private final long size;

        public VideoInfo(String videoPath, long duration, String thumbImagePath) {
            this(videoPath, duration, thumbImagePath, 0);
        }

        public VideoInfo(String videoPath, long duration, String thumbImagePath, long size) {
            this.videoPath = videoPath;
            this.duration = duration;
            this.thumbImagePath = thumbImagePath;
            this.size = size;
        }

        public long getSize() {
            return size;
        }

        public String getVideoPath() {
            return videoPath;
        }

        public long getDuration() {
            return duration;
        }

        @Override
        public String getShowImagePath() {
            return thumbImagePath != null ? thumbImagePath : videoPath;
        }

        @Override
        public String getThumbImagePath() {
            return thumbImagePath;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(videoPath);
            dest.writeLong(duration);
            dest.writeString(thumbImagePath);
            dest.writeLong(size);
        }

        public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
            @Override
            public VideoInfo createFromParcel(Parcel in) {
                return new VideoInfo(in.readString(), in.readLong(), in.readString(), in.readLong());
            }

            @Override
            public VideoInfo[] newArray(int size) {
                return new VideoInfo[size];
            }
        };
    }
}
