package com.ss.android.application.app.block.list;

import com.ss.android.buzz.block.BlockService;

/** Members injector of BlockUserListActivity, in the shape Dagger generates. */
public final class BlockUserListActivity_MembersInjector {
    private BlockUserListActivity_MembersInjector() {
    }

    public static void injectBlockManager(BlockUserListActivity instance, BlockService blockManager) {
        instance.blockManager = blockManager;
    }
}
