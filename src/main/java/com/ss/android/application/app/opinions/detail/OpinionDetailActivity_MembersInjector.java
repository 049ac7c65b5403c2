package com.ss.android.application.app.opinions.detail;

import com.ss.android.buzz.block.BlockService;

/** Members injector of OpinionDetailActivity, in the shape Dagger generates. */
public final class OpinionDetailActivity_MembersInjector {
    private OpinionDetailActivity_MembersInjector() {
    }

    public static void injectBlockManager(OpinionDetailActivity instance, BlockService blockManager) {
        instance.mBlockManager = blockManager;
    }
}
