package com.ss.android.coremodel;

/**
 * An item the user can act on (like, dislike, favor): its group and item ids, and whether the
 * user has said not to want it.
 */
public abstract class SpipeItem implements ItemIdInfo {
    public long mGroupId;
    public long mItemId;
    public boolean mUserDislike;

    @Override
    public long getGroupId() {
        return mGroupId;
    }

    @Override
    public long getItemId() {
        return mItemId;
    }
}
