/*
 * Screen for reporting a feed item. Launched by start with group, item and aggregation ids, it
 * adds one selectable row per report reason, taken from AppData or from resource arrays. Selection
 * is single, and reason 0 opens a free-text box. The commit button is enabled only when the
 * current choice can be sent. commit shows a modal progress dialog and starts a ReportThread with
 * commitHandler. Its result reaches handleMsg, which shows a toast, dismisses the dialog and
 * finishes. The committing flag blocks double submission between those two steps.
 */
package com.ss.android.application.article.report;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.article.model.FeedItem;
import com.ss.android.application.article.model.ReportRequest;
import com.ss.android.article.base.R;
import com.ss.android.framework.activity.BaseActivity;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.toast.IconToast;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ReportActivity extends BaseActivity implements
        com.ss.android.framework.handler.MessageHandler.MessageListener {


    /**
     * -1 means no row is selected. Otherwise it holds the selected row's tag value, and 0 means
     * free text is required.
     */
    int selectedType = -1;
    EditText contentEdit;
    InputMethodManager inputMethodManager;

    private int reportType;
    private long groupId;
    private long itemId;
    private int aggrType;
    private boolean themeApplied;
    private String defaultText;

    private AppData appManager;
    ScrollView scrollView;

    /**
     * Every inflated option row, kept so resetSelection can deselect all of them.
     */
    com.ss.android.utils.kit.collection.ItemList<View> optionViews = new com.ss.android.utils.kit.collection.ItemList<>();

    /**
     * True from an accepted commit until handleMsg receives the result.
     */
    private boolean committing = false;
    /**
     * Passed to ReportThread; its messages arrive in handleMsg.
     */
    private com.ss.android.framework.handler.MessageHandler commitHandler = new com.ss.android.framework.handler.MessageHandler(this);
    /**
     * Held weakly; handleMsg dismisses the dialog through this reference if it is still showing.
     */
    private WeakReference<ProgressDialog> progressDialogRef;
    private IconToast toastHelper;

    /**
     * A null context or item does nothing. No "report_type" extra is put, so initViews reads the
     * default 0.
     */
    public static void start(Context context, FeedItem item) {
        if (context == null || item == null) {
            return;
        }

        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("group_id", item.groupId);
        intent.putExtra("item_id", item.itemId);
        intent.putExtra("aggr_type", item.aggrType);

        context.startActivity(intent);
    }

    /**
     * Returns the screen to the no-choice state: all rows deselected, text box hidden, commit
     * disabled and keyboard closed. Option clicks call it before applying a new choice.
     */
    final void resetSelection() {
        for (View v : optionViews) {
            v.setSelected(false);
        }
        selectedType = -1;
        contentEdit.setVisibility(View.GONE);
        rightButton.setEnabled(false);
        contentEdit.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
    }

    /**
     * Runs after 100 ms and does nothing if the activity is no longer active by then.
     */
    final void scrollToContent() {
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isActive()) {
                    return;
                }
                // 45 dp converted to pixels. At density 2 the box ends up 90 px below the top of
                // the scrolled area.
                int offset = (int) (45 * getResources().getDisplayMetrics().density);
                scrollView.scrollTo(0, contentEdit.getTop() - offset);
            }
        }, 100l);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.report_activity;
    }

    @Override
    protected void initViews() {
        super.initViews();

        appManager = AppData.getInstance();

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        contentEdit = (EditText) findViewById(R.id.content);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);

        titleView.setText(R.string.title_report);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.label_commit);
        rightButton.setOnClickListener(commitClickListener);
        // Commit stays disabled until a reason is chosen.
        rightButton.setEnabled(false);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        // Missing extras default to 0, and a 0 group id ends the screen for report type 0 below.
        reportType = intent.getIntExtra("report_type", 0);
        groupId = intent.getLongExtra("group_id", 0);
        itemId = intent.getLongExtra("item_id", 0);
        aggrType = intent.getIntExtra("aggr_type", 0);

        if (reportType == 0) {
            defaultText = appManager.getReportDefaultText();
        }
        // Cleared on every launch, so a default text is used by at most one report screen.
        appManager.setReportDefaultText(null);

        if (reportType == 0 && groupId <= 0) {
            finish();
            return;
        }

        // Typing enables commit only while the box holds at least one character.
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                rightButton.setEnabled(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        contentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToContent();
            }
        });

        applyEditTheme();
        addOptionViews();
    }

    /**
     * The themeApplied flag makes the styling run at most once per activity.
     */
    private void applyEditTheme() {
        ThemeManager.getInstance();
        if (themeApplied) {
            return;
        }
        themeApplied = true;

        contentEdit.setBackgroundResource(R.drawable.report_edit_bg);
        contentEdit.setTextColor(getResources().getColor(R.color.report_edit_text_color));
        contentEdit.setHintTextColor(getResources().getColor(R.color.report_edit_hint_color));
    }

    @Override
    protected void onDestroy() {
        // Releases the lazily created toast helper before the base teardown.
        if (toastHelper != null) {
            toastHelper.release();
            toastHelper = null;
        }

        super.onDestroy();
    }

    @Override
    protected int getBackgroundColorRes() {
        return R.color.report_activity_bg;
    }

    @Override
    protected int getNightBackgroundColorRes() {
        return R.color.report_activity_bg_night;
    }

    private void addOptionViews() {
        LinearLayout optionContainer = (LinearLayout) findViewById(R.id.report_options);

        ThemeManager.getInstance();
        int layoutId = R.layout.report_item;

        List<ReportOption> options = null;
        // Only report type 0 asks AppData for options. Other types, or a null or empty list, fall
        // back to the resource arrays.
        switch (reportType) {
            case 0:
                options = appManager.getReportOptions();
                break;
        }

        if (options == null) {
            options = new ArrayList<>();
        }

        if (options.isEmpty()) {
            int namesId = R.array.report_names;
            int valuesId = R.array.report_values;

            String[] names = getResources().getStringArray(namesId);
            int[] values = getResources().getIntArray(valuesId);
            // Names and values are paired by index, for example names[2] with values[2], so the
            // values array must be at least as long as the names array.
            for (int i = 0, size = names.length; i < size; i++) {
                ReportOption o = new ReportOption();
                o.name = names[i];
                o.value = values[i];
                options.add(o);
            }
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        for (ReportOption option : options) {
            View optionView = inflater.inflate(layoutId, null, false);
            TextView text = (TextView) optionView.findViewById(R.id.option_text);

            optionViews.add(optionView);

            text.setText(option.name);
            // The reason value is stored as the row tag and read back when the row is clicked.
            optionView.setTag(Integer.valueOf(option.value));
            optionView.setOnClickListener(optionClickListener);

            optionContainer.addView(optionView);
        }
    }

    private final View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping the selected row clears the choice. Tapping another row switches to it.
            boolean selected = v.isSelected();
            resetSelection();
            if (selected) {
                return;
            }

            v.setSelected(true);
            selectedType = (Integer) v.getTag();
            // Example: a row tagged 3 enables commit at once, while a row tagged 0 shows the text
            // box.
            if (selectedType == 0) {
                // type 0 asks for free text
                contentEdit.setVisibility(View.VISIBLE);
                // Commit is enabled only if text was already typed earlier.
                rightButton.setEnabled(contentEdit.getText().length() > 0);
                contentEdit.requestFocus();

                scrollToContent();
            } else {
                rightButton.setEnabled(true);
            }
        }
    };

    /**
     * Ignored while a submission is running or the activity is inactive. A missing reason, or
     * empty text for reason 0, shows a toast and leaves the screen as it is.
     */
    final void commit() {
        if (committing || !isActive()) {
            return;
        }
        if (selectedType < 0) {
            com.ss.android.uilib.utils.UIUtils.showToast(this, R.string.toast_report_no_type);
            return;
        }

        // Stays null for every reason except 0.
        String content = null;
        if (selectedType == 0) {
            content = contentEdit.getText().toString();
            if (StringUtils.isEmpty(content)) {
                com.ss.android.uilib.utils.UIUtils.showToast(this, R.string.toast_report_no_content);
                return;
            }
        }

        // Set once the report is valid: a refused commit (no reason, no text) may be tapped again.
        committing = true;
        ThemeManager.getInstance();
        // The dialog cannot be cancelled, so it stays up until handleMsg dismisses it.
        ProgressDialog dialog = com.ss.android.uilib.utils.UIUtils.createProgressDialog(this, false);
        dialog.setMessage(getString(R.string.info_is_committing_report));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        progressDialogRef = new WeakReference<>(dialog);

        // Report type 0 sends the reason, text, item ids and default text.
        switch (reportType) {
            case 0:
                new ReportThread(this, commitHandler, selectedType, content, new ReportRequest(groupId, itemId, aggrType), defaultText).start();
                break;
        }
    }

    private final View.OnClickListener commitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            commit();
        }
    };

    /**
     * Every result re-enables committing, dismisses the dialog and finishes the screen. Message
     * 1034 shows the success toast, 1035 the failure toast, and any other value shows no toast.
     */
    @Override
    public void handleMsg(Message msg) {
        if (!isActive()) {
            return;
        }

        committing = false;

        ThemeManager.getInstance();
        switch (msg.what) {
            case 1034:
                showToast(R.drawable.ic_toast_post_ok, R.string.toast_report_ok);
                break;
            case 1035:
                showToast(R.drawable.ic_toast_post_fail, R.string.toast_report_fail);
                break;
        }

        if (progressDialogRef != null && isActive()) {
            ProgressDialog d = progressDialogRef.get();
            if (d != null && d.isShowing()) {
                d.dismiss();
            }
        }

        finish();
    }

    /**
     * Creates one IconToast on first use and anchors each toast at the text box.
     */
    private void showToast(int iconId, int msgId) {
        if (toastHelper == null) {
            toastHelper = new IconToast(this);
        }
        toastHelper.show(contentEdit, iconId, msgId);
    }
}
