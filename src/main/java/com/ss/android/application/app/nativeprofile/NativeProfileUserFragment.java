package com.ss.android.application.app.nativeprofile;

import androidx.fragment.app.Fragment;

import com.ss.android.buzz.block.BlockService;

import javax.inject.Inject;

/** A profile screen that AppComponentImpl injects; this part of the app is not in the fragment. */
public class NativeProfileUserFragment extends Fragment {
    @Inject
    BlockService blockManager;
}
