package com.ss.android.coremodel;

import com.google.gson.annotations.SerializedName;

/** How an author is verified; auth_type names the badge shown next to the name. */
public class AuthorVerifyInfo {
    @SerializedName("auth_type")
    public String auth_type;

    public AuthorVerifyInfo(String authType) {
        this.auth_type = authType;
    }
}
