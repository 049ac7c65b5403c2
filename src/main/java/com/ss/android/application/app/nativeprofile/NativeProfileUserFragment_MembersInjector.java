package com.ss.android.application.app.nativeprofile;

import com.ss.android.buzz.block.BlockService;

/** Members injector of NativeProfileUserFragment, in the shape Dagger generates. */
public final class NativeProfileUserFragment_MembersInjector {
    private NativeProfileUserFragment_MembersInjector() {
    }

    public static void injectBlockManager(NativeProfileUserFragment instance, BlockService blockManager) {
        instance.blockManager = blockManager;
    }
}
