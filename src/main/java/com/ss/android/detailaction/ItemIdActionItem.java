package com.ss.android.detailaction;

import com.ss.android.coremodel.ItemIdInfo;

/**
 * An action's item known by its ids only (the group and item ids of the item acted on).
 */
public class ItemIdActionItem implements ItemIdInfo {
    private final long groupId;
    private final long itemId;

    public ItemIdActionItem(ItemIdInfo item) {
        this.groupId = item.getGroupId();
        this.itemId = item.getItemId();
    }

    @Override
    public long getGroupId() {
        return groupId;
    }

    @Override
    public long getItemId() {
        return itemId;
    }
}
