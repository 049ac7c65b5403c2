package com.ss.android.coremodel;

/** What identifies an item to the server: its group and item ids. */
public interface ItemIdInfo {
    long getGroupId();

    long getItemId();
}
