package com.ss.android.application.article.feed;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ss.android.article.master.R;
import com.ss.android.uilib.base.page.AbsActivity;

/**
 * A screen of one of the user's lists (history, likes): a title bar whose Edit button turns the
 * list's edit mode on and off (shown only while the list has items), over the list's fragment.
 * The intent's "detail_source" extra goes to the fragment; back leaves edit mode first.
 */
public abstract class EditableListActivity<F extends Fragment> extends AbsActivity {
    private final int layoutRes;
    private final int editButtonId;
    private final int backButtonId;
    private final int containerId;
    private final String listTag;

    private TextView editButton;
    private boolean editMode;
    protected F fragment;

    protected EditableListActivity(int layoutRes, int editButtonId, int backButtonId, int containerId, String listTag) {
        this.layoutRes = layoutRes;
        this.editButtonId = editButtonId;
        this.backButtonId = backButtonId;
        this.containerId = containerId;
        this.listTag = listTag;
    }

    /** The list's fragment, made once. */
    protected abstract F createFragment();

    /** Puts the list into edit mode, or out of it. */
    protected abstract void applyEditMode(F fragment, boolean edit);

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutRes);
        editButton = (TextView) findViewById(editButtonId);
        editButton.setOnClickListener(v -> setEditMode(!editMode));
        findViewById(backButtonId).setOnClickListener(v -> onBackPressed());
        fragment = (F) getSupportFragmentManager().findFragmentByTag(listTag);
        if (fragment == null) {
            fragment = createFragment();
            Bundle args = new Bundle();
            args.putString("detail_source", getIntent().getStringExtra("detail_source"));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(containerId, fragment, listTag).commitNow();
        }
    }

    /** Shows the Edit button only when there is something to edit. */
    protected void setEditButtonShown(boolean shown) {
        editButton.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /** Turns the list's edit mode on or off. */
    public void setEditMode(boolean edit) {
        editMode = edit;
        editButton.setText(edit ? R.string.liked_done : R.string.liked_edit);
        applyEditMode(fragment, edit);
    }

    @Override
    public void onBackPressed() {
        if (editMode) {
            setEditMode(false);
            return;
        }
        super.onBackPressed();
    }
}
