package com.ss.android.application.article.detail;

import com.ss.android.buzz.block.BlockService;

/** Members injector of DetailActivity, in the shape Dagger generates. */
public final class DetailActivity_MembersInjector {
    private DetailActivity_MembersInjector() {
    }

    public static void injectBlockManager(DetailActivity instance, BlockService blockManager) {
        instance.blockManager = blockManager;
    }
}
