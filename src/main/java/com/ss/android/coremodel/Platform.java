package com.ss.android.coremodel;

import com.ss.android.article.master.R;

/**
 * A social account platform the user can sign in with or share to, and this user's state on it.
 * The PLATFORM_* instances are shared by the whole app and their state is changed in place.
 */
public class Platform {
    public static final Platform PLATFORM_A = new Platform("facebook", R.string.platform_facebook);
    public static final Platform PLATFORM_B = new Platform("twitter", R.string.platform_twitter);
    public static final Platform PLATFORM_C = new Platform("google", R.string.platform_google);
    public static final Platform PLATFORM_D = new Platform("line", R.string.platform_line);
    /** The phone number account. */
    public static final Platform PLATFORM_E = new Platform("mobile", R.string.platform_mobile);
    public static final Platform PLATFORM_F = new Platform("email", R.string.platform_email);
    public static final Platform PLATFORM_G = new Platform("vk", R.string.platform_vk);
    public static final Platform PLATFORM_I = new Platform("kakaotalk", R.string.platform_kakaotalk);

    public final String name;
    public final int nameResId;
    /** The platform's icon (placeholder art, the same for every platform). */
    public final int iconResId = R.drawable.signin_platform_icon;

    public boolean loggedIn;
    public boolean bound;
    public boolean selected;
    /** The selection PlatformBindHelper keeps in its dual mode, apart from selected. */
    public boolean selectedInDualMode;
    public boolean showed;
    /** -1 when the authorization has expired, else the time it was last confirmed or dismissed. */
    public long expireTime;
    public String accessToken;
    public String refreshToken;
    public String userId;
    public String userName;
    public String screenName;
    public String userEmail;

    public Platform(String name, int nameResId) {
        this.name = name;
        this.nameResId = nameResId;
    }
}
