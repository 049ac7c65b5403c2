package com.ss.android.application.article.detail;

import androidx.appcompat.app.AppCompatActivity;

import com.ss.android.buzz.block.BlockService;

import javax.inject.Inject;

/** The base of the article and video detail screens that AppComponentImpl injects; they are not in the fragment. */
public abstract class DetailActivity extends AppCompatActivity {
    @Inject
    BlockService blockManager;
}
