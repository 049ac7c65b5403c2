package com.ss.android.detailaction;

/**
 * The tag of a share button (as the player's share row sets it): the share it starts, and where it
 * stands; null there means the player's default share position.
 */
public interface ActionTag {
    int getShareType();

    ActionPosition getSharePosition();
}
