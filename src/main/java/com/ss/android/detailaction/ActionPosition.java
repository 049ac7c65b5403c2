package com.ss.android.detailaction;

/**
 * Where on a page an action was taken: the section reported with its events, and the type of share
 * dialog that the action opens there.
 */
public class ActionPosition extends PagePosition {
    public final String section;
    public final int dialogType;

    public ActionPosition(String section, int dialogType) {
        super(section, dialogType);
        this.section = section;
        this.dialogType = dialogType;
    }
}
