package com.ss.android.detailaction;

/**
 * A share button: the channel it shares to (a ShareDialogHelper channel), its icon, and where on
 * the page it stands. As the tag of the button's view it tells the page which share to start.
 */
public class ShareAction implements ActionTag {
    private final int type;
    private final int channel;
    private final int iconResId;
    private final int backgroundResId;
    private ActionPosition clickPosition;
    private ActionCallback actionCallback;

    /** type tells the buttons apart (1 WhatsApp, 7 more); icons are resources of the app. */
    public ShareAction(int type, int channel, int iconResId, int backgroundResId) {
        this.type = type;
        this.channel = channel;
        this.iconResId = iconResId;
        this.backgroundResId = backgroundResId;
    }

    public int getType() {
        return type;
    }

    public int getIconResId() {
        return iconResId;
    }

    /** The icon's address; the app's share icons are resources, so there is none. */
    public String getIconUrl() {
        return null;
    }

    public int getBackgroundResId() {
        return backgroundResId;
    }

    public void setClickPosition(ActionPosition clickPosition) {
        this.clickPosition = clickPosition;
    }

    /** Told when the button's share is taken; null for none. */
    public void setActionCallback(ActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    @Override
    public int getShareType() {
        return channel;
    }

    @Override
    public ActionPosition getSharePosition() {
        return clickPosition;
    }

    /** The text the button's channel shares with an item; the app's buttons carry none of their own. */
    public ShareInfo getShareInfo() {
        return null;
    }

    /** A channel's own share text. */
    public static class ShareInfo {
        private final String text;

        public ShareInfo(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    public interface ActionCallback {
        void onAction(ShareAction action);
    }
}
