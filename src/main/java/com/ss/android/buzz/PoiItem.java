package com.ss.android.buzz;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A place (point of interest) that a feed is about.
 */
public class PoiItem implements Parcelable {
    @SerializedName("id")
    private String id;
    /** What a feed about this place sends as its category parameter. */
    @SerializedName("category_parameter")
    private String categoryParameter;
    /** The place's name, as its header shows it. */
    @SerializedName("name")
    private String name;

    protected PoiItem(Parcel in) {
        id = in.readString();
        categoryParameter = in.readString();
        name = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getCategoryParameter() {
        return categoryParameter;
    }

    public String getName() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(categoryParameter);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PoiItem> CREATOR = new Creator<PoiItem>() {
        @Override
        public PoiItem createFromParcel(Parcel in) {
            return new PoiItem(in);
        }

        @Override
        public PoiItem[] newArray(int size) {
            return new PoiItem[size];
        }
    };
}
