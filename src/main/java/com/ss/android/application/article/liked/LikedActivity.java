package com.ss.android.application.article.liked;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ss.android.article.master.R;
import com.ss.android.uilib.base.page.AbsActivity;

/**
 * The user's liked articles as a screen: a title bar whose Edit button turns the list's edit mode
 * on and off (shown only while the list has items), over LikedArticleFragment. The intent's
 * "detail_source" extra goes to the fragment.
 */
public class LikedActivity extends AbsActivity {
    private static final String LIST_TAG = "liked_list";

    private TextView editButton;
    private boolean editMode;
    private LikedArticleFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liked_activity);
        editButton = (TextView) findViewById(R.id.liked_edit);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditMode(!editMode);
            }
        });
        findViewById(R.id.liked_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        fragment = (LikedArticleFragment) getSupportFragmentManager().findFragmentByTag(LIST_TAG);
        if (fragment == null) {
            fragment = new LikedArticleFragment();
            Bundle args = new Bundle();
            args.putString("detail_source", getIntent().getStringExtra("detail_source"));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.liked_fragment_container, fragment, LIST_TAG).commitNow();
        }
    }

    /** Shows the Edit button only when there is something to edit. */
    public void setEditButtonVisible(boolean visible) {
        editButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** The list's items changed: Edit shows while it has some. */
    public void onItemsStateChanged(boolean hasItems, boolean force) {
        setEditButtonVisible(hasItems);
    }

    /** Turns the list's edit mode (pick items, then unlike them) on or off. */
    public void setEditMode(boolean edit) {
        editMode = edit;
        editButton.setText(edit ? R.string.liked_done : R.string.liked_edit);
        fragment.setEditMode(edit);
        fragment.setBottomBarVisible(edit);
    }

    /** Back leaves edit mode first. */
    @Override
    public void onBackPressed() {
        if (editMode) {
            setEditMode(false);
            return;
        }
        super.onBackPressed();
    }
}
