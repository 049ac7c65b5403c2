/*
 * Reuses DislikeDialogBase to list an article's mBlockWordsList as block choices. Tapping a word
 * records it through DislikeManager with the source "Floating Window" and then notifies the
 * Callback through onBlock. The confirm button and every key release send onDismiss to the
 * callback, and the confirm button also closes the dialog. setCallback must be called before a
 * word is tapped, because blockWord calls the listener without checking it.
 */
package com.ss.android.application.article.blockdialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.dislike.DislikeManager;
import com.ss.android.application.article.dislike.ui.DislikeDialogBase;
import com.ss.android.application.article.dislike.ui.DislikeReason;
import com.ss.android.application.article.dislike.ui.DislikeWord;
import com.ss.android.article.master.R;
import com.ss.android.detailaction.WrapHeightLinearLayoutManager;
import com.ss.android.framework.statistic.event.StatisticItem;
import com.ss.android.framework.statistic.params.EventParamHelper;

import java.util.List;

public class BlockDialog extends DislikeDialogBase {

    private Article article;
    private EventParamHelper logParams;

    /**
     * The base class routes item taps here; the cast assumes every item is a DislikeWord, which
     * matches the list getBlockWords supplies.
     */
    @Override
    public void onItemClicked(StatisticItem word, int id) {
        blockWord((DislikeWord) word, id);
    }

    public interface Callback {
        void onDismiss();

        void onBlock(DislikeWord word);
    }

    Callback listener;

    public void setCallback(Callback callback) {
        listener = callback;
    }

    public BlockDialog(Activity activity, Article article, EventParamHelper logParams) {
        super(activity);
        this.article = article;
        this.logParams = logParams;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindViews uses titleView and confirmButton from the base class, so it runs after
        // super.onCreate has done its setup.
        bindViews();
    }

    private void bindViews() {
        titleView.setText(getContext().getResources().getString(R.string.block_dlg_title));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback, tapping confirm does nothing at all, not even closing the
                // dialog.
                if (listener != null) {
                    listener.onDismiss();
                    closeDialog();
                }
            }
        });
    }

    @Override
    protected int getSpanCount() {
        return 2;
    }

    @Override
    protected List<DislikeWord> getBlockWords() {
        return article.mBlockWordsList;
    }

    /**
     * Calls super.onItemClicked explicitly because this class overrides onItemClicked to route
     * back here, so calling the override would loop. It then records the dislike with a new
     * EventParamHelper built from logParams and the DislikeReason class name.
     */
    public void blockWord(DislikeWord word, int id) {
        super.onItemClicked(word, id);
        DislikeManager.getInstance().dislike(article, word, new EventParamHelper(logParams, DislikeReason.class.getName()), "Floating Window", getContext());
        listener.onBlock(word);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new WrapHeightLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (listener != null) {
            listener.onDismiss();
        }
        return super.onKeyUp(keyCode, event);
    }

}
