package com.ss.android.application.subscribe.model;

import com.google.gson.annotations.SerializedName;
import com.ss.android.application.subscribe.SubscribeItem;

/** The user of a subscriptions entry: the account, as a SubscribeItem. */
public class SubscribeUserWrapper {
    @SerializedName("info")
    private SubscribeItem item;

    public SubscribeItem getItem() {
        return item;
    }
}
