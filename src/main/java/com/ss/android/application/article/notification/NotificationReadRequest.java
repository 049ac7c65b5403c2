package com.ss.android.application.article.notification;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The body of the read report: the ids of the notifications the user has read. */
public class NotificationReadRequest {
    @SerializedName("msg_ids")
    public final List<Long> msgIds;

    public NotificationReadRequest(List<Long> msgIds) {
        this.msgIds = msgIds;
    }
}
