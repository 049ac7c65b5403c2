package com.ss.android.application.article.category;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One category of a tab's feed: the id the server knows it by (category), the name shown on its
 * tab, and, for a category shown as a web page, the page's URL.
 */
public class CategoryItem implements Parcelable {
    public String category;
    public String name;
    /**
     * Set for a category shown as a web page instead of a feed.
     */
    public String web_url;
    /**
     * The server's mark of the configuration the category came with, passed on to its feed.
     */
    public String config_mark;
    /**
     * Whether the category is on the user's tab strip without being added by hand.
     */
    public boolean default_add;
    /** Sent with the category's feed requests. */
    public String category_parameter;
    /** How the category's videos play; "default" or none leaves it to the server. */
    public String video_player_mode;

    /** Whether the category's videos teach the double tap that likes them. */
    public boolean like_guide_enabled;

    public boolean isLikeGuideEnabled() {
        return like_guide_enabled;
    }

    public CategoryItem(String category, String name) {
        this.category = category;
        this.name = name;
    }

    protected CategoryItem(Parcel in) {
        category = in.readString();
        name = in.readString();
        web_url = in.readString();
        config_mark = in.readString();
        default_add = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(category);
        dest.writeString(name);
        dest.writeString(web_url);
        dest.writeString(config_mark);
        dest.writeInt(default_add ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CategoryItem> CREATOR = new Creator<CategoryItem>() {
        @Override
        public CategoryItem createFromParcel(Parcel in) {
            return new CategoryItem(in);
        }

        @Override
        public CategoryItem[] newArray(int size) {
            return new CategoryItem[size];
        }
    };
}
