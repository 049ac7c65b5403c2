package com.ss.android.application.article.share;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.FeedParams;
import com.ss.android.application.article.feed.context.ArticleFeedCallback;
import com.ss.android.application.article.opinion.OpinionNavigator;
import com.ss.android.application.article.opinion.ugc.model.OpinionRepostBean;
import com.ss.android.article.master.R;
import com.ss.android.detailaction.ActionPosition;
import com.ss.android.framework.statistic.params.EventParamHelper;
import com.ss.android.share.IShareListener;
import com.ss.android.share.IShareSummary;
import com.ss.android.share.ShareException;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.dialog.ActionSheetDialog;
import com.ss.android.utils.GsonProvider;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The share dialog of an article: its share channels, a repost for dialog type 3, and saving it
 * (favor). A share goes through the share screen (ShareProxyActivity); one that went through is
 * counted on the server.
 */
public class ShareDialogHelper {
    /** The system's share sheet. */
    public static final int CHANNEL_SYSTEM = 0;
    public static final int CHANNEL_WHATSAPP = 1;
    /** The dialog type of a repost. */
    public static final int TYPE_REPOST = 3;

    protected final AbsActivity activity;
    protected final EventParamHelper eventParamHelper;
    protected final BatchActionHelper batchActionHelper;
    protected Article article;
    protected String logExtra;
    protected ArticleFeedCallback shareListener;
    private Dialog dialog;

    /** source: the page the dialog is opened from (201 for a feed list). */
    public ShareDialogHelper(AbsActivity activity, EventParamHelper eventParamHelper, BatchActionHelper batchActionHelper,
            int source) {
        this.activity = activity;
        this.eventParamHelper = eventParamHelper;
        this.batchActionHelper = batchActionHelper;
    }

    public void setArticle(Article article) {
        this.article = article;
    }

    public void setLogExtra(String logExtra) {
        this.logExtra = logExtra;
    }

    /** The page's callback, through which a feed cell's dialog hands actions back to its list. */
    public void setShareListener(ArticleFeedCallback listener) {
        this.shareListener = listener;
    }

    public void show(Article article, ActionPosition position, int dialogType) {
        if (article == null || activity == null || activity.isFinishing()) {
            return;
        }
        this.article = article;
        ActionSheetDialog sheet = new ActionSheetDialog(activity, activity.getString(R.string.share_dialog_title));
        sheet.addAction(R.id.share_dialog_whatsapp, activity.getString(R.string.share_dialog_whatsapp),
                () -> share(CHANNEL_WHATSAPP));
        sheet.addAction(R.id.share_dialog_more, activity.getString(R.string.share_dialog_more), () -> share(CHANNEL_SYSTEM));
        if (dialogType == TYPE_REPOST) {
            sheet.addAction(R.id.share_dialog_repost, activity.getString(R.string.share_dialog_repost), this::repost);
        }
        addActions(sheet, dialogType);
        sheet.addAction(R.id.share_dialog_favor,
                activity.getString(article.mUserRepin ? R.string.share_dialog_unfavor : R.string.share_dialog_favor),
                this::toggleFavor);
        dialog = sheet;
        sheet.show();
    }

    /** Shares straight to the channel of a share button, without the dialog. */
    public void showWithTag(Article article, int shareType, ActionPosition position) {
        if (article == null) {
            return;
        }
        this.article = article;
        share(shareType);
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Where a subclass adds the actions of its dialog type, before the favor row. */
    protected void addActions(ActionSheetDialog sheet, int dialogType) {
    }

    protected void share(int channel) {
        shareArticle(activity, article, channel, batchActionHelper, null);
    }

    /**
     * Shares the article's title to the channel through the share screen; a share that went through
     * is counted on the server, and the article takes the server's share count. listener (may be
     * null) hears the share too.
     */
    public static void shareArticle(Activity activity, Article article, int channel, BatchActionHelper batchActionHelper,
            IShareListener listener) {
        String text = TextUtils.isEmpty(article.mTitle) ? "" : article.mTitle;
        IShareSummary summary = new IShareSummary(channel, text, channel == CHANNEL_WHATSAPP ? "whatsapp" : null, null,
                false);
        ShareProxyActivity.start(activity, summary, new IShareListener() {
            @Override
            public void onShareShow(IShareSummary summary) {
                if (listener != null) {
                    listener.onShareShow(summary);
                }
            }

            @Override
            public void onShareClick(IShareSummary summary) {
                if (listener != null) {
                    listener.onShareClick(summary);
                }
            }

            @Override
            public void onShareStart(IShareSummary summary) {
                if (listener != null) {
                    listener.onShareStart(summary);
                }
            }

            @Override
            public void onShareSuccess(IShareSummary summary) {
                batchActionHelper.doAction(BatchActionHelper.ACTION_SHARE, article, null, (success, data) -> {
                    if (success && data != null) {
                        article.mShareCount = data.optInt("share_count", article.mShareCount);
                    }
                });
                if (listener != null) {
                    listener.onShareSuccess(summary);
                }
            }

            @Override
            public void onShareFail(IShareSummary summary, ShareException e) {
                if (listener != null) {
                    listener.onShareFail(summary, e);
                }
            }

            @Override
            public void onShareCancel(IShareSummary summary) {
                if (listener != null) {
                    listener.onShareCancel(summary);
                }
            }
        });
    }

    /** Saves the article, or takes it out of the saved ones; when the server refuses, it goes back. */
    private void toggleFavor() {
        Article target = article;
        boolean favor = !target.mUserRepin;
        target.mUserRepin = favor;
        batchActionHelper.doAction(favor ? BatchActionHelper.ACTION_FAVOR : BatchActionHelper.ACTION_UNFAVOR, target, null,
                (success, data) -> {
                    if (!success && target.mUserRepin == favor) {
                        target.mUserRepin = !favor;
                    }
                });
    }

    /** Opens the post editor on a repost of the article (the editor reads the item from list 17). */
    private void repost() {
        OpinionNavigator.Navigation navigation = OpinionNavigator.INSTANCE.getListener();
        if (navigation == null) {
            return;
        }
        FeedParams params = new FeedParams();
        params.cells = new ArrayList<>(Collections.singletonList(new CellRef(0, "", article.mBehotTime, article)));
        AppData.getArticleCache().cacheList(params, 17, "");
        OpinionRepostBean bean = new OpinionRepostBean(article.mGroupId, article.mItemId, article.mGroupId,
                article.mItemId, "", new ArrayList<>());
        navigation.reportEvent("channel_repost", eventParamHelper, activity, GsonProvider.getDefaultGson().toJson(bean),
                null, 0);
    }
}
