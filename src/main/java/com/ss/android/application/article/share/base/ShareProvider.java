package com.ss.android.application.article.share.base;

import com.ss.android.application.article.share.ShareDialogHelper;
import com.ss.android.article.master.R;
import com.ss.android.detailaction.ShareAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The share buttons the app offers: WhatsApp (type 1) and the system's share sheet ("more", type
 * 7), each sharing through its ShareDialogHelper channel.
 */
public class ShareProvider {
    public static final int TYPE_WHATSAPP = 1;
    public static final int TYPE_MORE = 7;
    private static final ShareProvider INSTANCE = new ShareProvider();

    public static ShareProvider getInstance() {
        return INSTANCE;
    }

    /** A new button of the type; any type but WhatsApp opens the system's share sheet. */
    public ShareAction getShareAction(int type) {
        if (type == TYPE_WHATSAPP) {
            return new ShareAction(type, ShareDialogHelper.CHANNEL_WHATSAPP, R.drawable.vector_share_whatsapp,
                    R.drawable.share_button_whatsapp_bg);
        }
        return new ShareAction(type, ShareDialogHelper.CHANNEL_SYSTEM, R.drawable.vector_share_more,
                R.drawable.share_button_more_bg);
    }

    /** The button of the action value, as the share's items look it up. */
    public ShareAction getAction(int type) {
        return getShareAction(type);
    }

    /**
     * The buttons of the item's share channels, in order, one of each kind: WhatsApp for a
     * WhatsApp channel, the system's share sheet for the others; none without channels.
     */
    public List<ShareAction> getShareItems(com.ss.android.application.article.article.Article article) {
        List<ShareAction> actions = new ArrayList<>();
        if (article == null || article.mShareChannels == null) {
            return actions;
        }
        Set<Integer> types = new HashSet<>();
        for (String channel : article.mShareChannels) {
            int type = channel != null && channel.startsWith("whatsapp") ? TYPE_WHATSAPP : TYPE_MORE;
            if (types.add(type)) {
                actions.add(getShareAction(type));
            }
        }
        return actions;
    }

    /** The channel buttons the config allows (the "more" button not among them); empty when sharing is off. */
    public List<ShareAction> getShareActions(ShareActionConfig config) {
        List<ShareAction> actions = new ArrayList<>();
        if (config.shareSwitch.isEnabled() && !config.excluded.contains("whatsapp")) {
            actions.add(getShareAction(TYPE_WHATSAPP));
        }
        return actions;
    }

    /** Which buttons an item may show: none when its sharing is off, and none of the excluded channels. */
    public static class ShareActionConfig {
        public final ShareSwitch shareSwitch;
        final Set<String> excluded;
        /** The contacts a WhatsApp contact share may go to; none unless set. */
        public List<Object> whatsappContactInfos;
        /** The context to look up installed apps with. */
        public android.content.Context app;

        public ShareActionConfig(boolean enabled, String... excluded) {
            this.shareSwitch = new ShareSwitch(enabled);
            this.excluded = excluded == null ? Collections.emptySet() : new HashSet<>(Arrays.asList(excluded));
        }
    }

    public static class ShareSwitch {
        private final boolean enabled;

        ShareSwitch(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    /** The channels of one row of the share panel, by action value. */
    public static class ShareActionsGroup {
        public final List<Integer> actions;

        public ShareActionsGroup(List<Integer> actions) {
            this.actions = actions;
        }
    }

    /** The rows of the share panel: the channels above, the system's share sheet below. */
    public enum SharePanelPosition {
        TOP, BOTTOM
    }
}
