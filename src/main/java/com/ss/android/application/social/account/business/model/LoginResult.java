package com.ss.android.application.social.account.business.model;

import com.ss.android.coremodel.Platform;

import java.util.HashMap;
import java.util.Map;

/**
 * The account as a login or refresh reply gives it. A null field was absent from the reply and
 * leaves the stored value alone; platforms holds the bound social accounts by platform name.
 */
public class LoginResult {
    public Long userId;
    public String userName;
    public String email;
    public int emailVerifyStatus;
    public String phoneNumber;
    public boolean phoneVerified;
    public String screenName;
    public Integer gender;
    public String description;
    public String avatarUrl;
    public boolean verified;
    public Integer pendingCount;
    public String authInfo;
    public String sessionExtra;
    public Platform currentPlatform;
    public boolean extraFlag;
    /** When set, the platforms' state is left as it is. */
    public boolean skipPlatforms;
    public Map<String, Platform> platforms = new HashMap<>();
}
