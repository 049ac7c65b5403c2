package com.ss.android.application.article.ad.model.ad;

import com.google.gson.annotations.SerializedName;

/**
 * A reason the user can give for not wanting an ad. -2 is "not interested", -1 "report"; the ad's
 * own reasons have ids of 0 and up.
 */
public class DislikeReason {
    @SerializedName("id")
    public int mId;
    @SerializedName("text")
    public String mText;

    public DislikeReason(int id, String text) {
        mId = id;
        mText = text;
    }
}
