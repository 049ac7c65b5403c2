package com.ss.android.detailaction;

/**
 * An action panel entry for one action of a detail page (such as a share channel): its action
 * value, icon, label and the id of its view (0 for none).
 */
public class DetailActionItem extends ActionItem {
    private final int actionType;
    private final int iconResId;
    private final int textResId;
    private final String iconUrl;
    private final int viewId;

    public DetailActionItem(int actionType, int iconResId, int textResId, String iconUrl, int viewId) {
        this.actionType = actionType;
        this.iconResId = iconResId;
        this.textResId = textResId;
        this.iconUrl = iconUrl;
        this.viewId = viewId;
    }

    public int getActionType() {
        return actionType;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTextResId() {
        return textResId;
    }

    public int getViewId() {
        return viewId;
    }
}
