package com.ss.android.application.app.nativeprofile;


import com.ss.android.buzz.block.BlockService;

import javax.inject.Inject;

/** A user's profile page that AppComponentImpl injects (blockManager blocks the user from the header): a ProfileFragment. */
public class NativeProfileUserFragment extends ProfileFragment {
    @Inject
    BlockService blockManager;
}
