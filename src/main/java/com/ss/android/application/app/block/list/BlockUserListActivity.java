package com.ss.android.application.app.block.list;

import androidx.appcompat.app.AppCompatActivity;

import com.ss.android.buzz.block.BlockService;

import javax.inject.Inject;

/** The blocked-users screen that AppComponentImpl injects; this part of the app is not in the fragment. */
public class BlockUserListActivity extends AppCompatActivity {
    @Inject
    BlockService blockManager;
}
