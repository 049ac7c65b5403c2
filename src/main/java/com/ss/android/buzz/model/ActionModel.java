package com.ss.android.buzz.model;

/**
 * An action a share panel entry stands for, as the server describes it: its text and the extra
 * information a share through it carries.
 */
public class ActionModel {
    private final String text;
    private final String extraInfo;

    public ActionModel(String text, String extraInfo) {
        this.text = text;
        this.extraInfo = extraInfo;
    }

    public String getText() {
        return text;
    }

    public String getExtraInfo() {
        return extraInfo;
    }
}
