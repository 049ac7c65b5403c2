/*
 * Builds its whole view in code in onCreate: a vertical column for the entry rows above a centered
 * bottom button, after which onSetupActions fills in the button. setActionGroups, called after
 * creation, rebuilds the rows each time. Each entry's click first dismisses the panel and then
 * passes the tapped ActionItem and its view to the Listener.
 */
package com.ss.android.detailaction;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.article.master.R;

import java.util.List;

/**
 * A panel of actions over a page: rows of entries (one row per group) and a bottom button that
 * closes it. A tap on an entry closes the panel and tells the listener.
 */
public class ActionDialog extends Dialog {
    private final Listener listener;
    /**
     * When true, onCreate widens the window to match its parent; otherwise the dialog keeps its
     * default size.
     */
    private final boolean isLarge;
    /**
     * Both views exist only after onCreate. Before then, setActionGroups throws on a null
     * groupsView and getBottomButton returns null.
     */
    private LinearLayout groupsView;
    private TextView bottomButton;

    public ActionDialog(Activity context, boolean isLarge, Listener listener) {
        super(context);
        this.isLarge = isLarge;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        groupsView = new LinearLayout(getContext());
        groupsView.setOrientation(LinearLayout.VERTICAL);
        root.addView(groupsView);
        bottomButton = new TextView(getContext());
        bottomButton.setId(R.id.action_dialog_bottom_button);
        bottomButton.setGravity(Gravity.CENTER);
        // This is 12 dp in pixels, truncated by the cast: density 2.0 gives 24, 1.5 gives 18 and
        // 1.33 gives 15.
        int padding = (int) (12 * getContext().getResources().getDisplayMetrics().density);
        bottomButton.setPadding(padding, padding, padding, padding);
        root.addView(bottomButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        // The window is sized after setContentView; if getWindow is null, the size is left alone.
        if (isLarge && getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Called last, once bottomButton exists, so a subclass can override it to change the
        // button's text and action.
        onSetupActions();
    }

    /** Sets up the bottom button: "cancel", which closes the panel. */
    protected void onSetupActions() {
        bottomButton.setText(R.string.cancel);
        bottomButton.setOnClickListener(this::onBottomButtonClick);
    }

    /** Shows the entries, one row per group, in place of those shown before. */
    public void setActionGroups(List<List<ActionItem>> groups) {
        // Old rows are cleared first, so a null list leaves the panel empty instead of keeping the
        // earlier entries.
        groupsView.removeAllViews();
        if (groups == null) {
            return;
        }
        int padding = (int) (12 * getContext().getResources().getDisplayMetrics().density);
        for (List<ActionItem> group : groups) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (ActionItem item : group) {
                TextView view = new TextView(getContext());
                view.setGravity(Gravity.CENTER);
                view.setPadding(padding, padding, padding, padding);
                // Only DetailActionItem entries get an id, label and icon; any other ActionItem
                // shows as an empty tappable cell.
                if (item instanceof DetailActionItem) {
                    DetailActionItem detailItem = (DetailActionItem) item;
                    // 0 means no id or no label, so the view keeps its default id and empty text.
                    if (detailItem.getViewId() != 0) {
                        view.setId(detailItem.getViewId());
                    }
                    if (detailItem.getTextResId() != 0) {
                        view.setText(detailItem.getTextResId());
                    }
                    // The icon sits above the label; an icon resource of 0 sets no drawable.
                    view.setCompoundDrawablesWithIntrinsicBounds(0, detailItem.getIconResId(), 0, 0);
                }
                view.setOnClickListener(v -> {
                    // The panel closes first, then the listener hears of the tap; with a null
                    // listener the tap only closes the panel.
                    dismiss();
                    if (listener != null) {
                        listener.onActionItemClick(item, v);
                    }
                });
                // Width 0 with weight 1 splits the row evenly: a row of three entries gives each a
                // third.
                row.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
            groupsView.addView(row);
        }
    }

    public TextView getBottomButton() {
        return bottomButton;
    }

    /**
     * Only closes the panel; the listener is not told about the bottom button.
     */
    public void onBottomButtonClick(View view) {
        dismiss();
    }

    /** Hears the taps on the panel's entries. */
    public interface Listener {
        void onActionItemClick(ActionItem item, View view);
    }
}
