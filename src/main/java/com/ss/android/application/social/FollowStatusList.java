package com.ss.android.application.social;

import com.ss.android.application.article.notification.epoxy.detail.FollowStatusInfo;

import java.util.ArrayList;
import java.util.List;

/** A page of follower rows, and whether more follow. */
public class FollowStatusList {
    public List<FollowStatusInfo> items = new ArrayList<>();
    public boolean hasMore;
}
