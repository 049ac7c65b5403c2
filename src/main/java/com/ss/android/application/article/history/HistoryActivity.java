package com.ss.android.application.article.history;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ss.android.article.master.R;
import com.ss.android.uilib.base.page.AbsActivity;

/**
 * The user's reading history as a screen: a title bar whose Edit button turns the list's edit
 * mode on and off (enabled only while the list has items; in edit mode the bottom bar offers
 * Delete and Clear all), over HistoryFragment. The intent's "detail_source" extra goes to the
 * fragment.
 */
public class HistoryActivity extends AbsActivity {
    private static final String LIST_TAG = "history_list";

    private TextView editButton;
    private boolean editMode;
    private HistoryFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_activity);
        editButton = (TextView) findViewById(R.id.history_edit);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditMode(!editMode);
            }
        });
        findViewById(R.id.history_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        fragment = (HistoryFragment) getSupportFragmentManager().findFragmentByTag(LIST_TAG);
        if (fragment == null) {
            fragment = new HistoryFragment();
            Bundle args = new Bundle();
            args.putString("detail_source", getIntent().getStringExtra("detail_source"));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.history_fragment_container, fragment, LIST_TAG).commitNow();
        }
    }

    /** Edit can be tapped only when there is something to edit. */
    public void setEditEnabled(boolean enabled) {
        editButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /** The list's items changed: Edit shows while it has some. */
    public void updateEditButton(boolean hasItems, boolean force) {
        setEditEnabled(hasItems);
    }

    /** Turns the list's edit mode (pick entries to delete, or clear all) on or off. */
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
