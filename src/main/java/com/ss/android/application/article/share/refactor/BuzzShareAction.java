package com.ss.android.application.article.share.refactor;

/**
 * The channels a share can go to. The destination names the channel in a shared link's "c"
 * parameter and in share events.
 */
public enum BuzzShareAction {
    SYSTEM("system"),
    WHATSAPP("whatsapp"),
    WHATSAPP_APK("whatsappapk"),
    WHATSAPP_STATUS("whatsapp_status"),
    WHATSAPP_CONTACT("whatsapp_contact"),
    FACEBOOK("facebook"),
    FACEBOOK_STORY("facebook_story"),
    TWITTER("twitter"),
    XENDER("xender"),
    LINE("line"),
    KAKAO_TALK("kakaotalk"),
    KAKAO_STORY("kakaostory"),
    MESSAGE("message"),
    EMAIL("email"),
    FB_MESSAGER("fb_messenger");

    private final String destination;

    BuzzShareAction(String destination) {
        this.destination = destination;
    }

    public String getDestination() {
        return destination;
    }

    /** The platform name the share events carry: the destination. */
    public String getPlatformName() {
        return destination;
    }
}
