package com.ss.android.application.article.share;

import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.share.action.ArticleShareAction;
import com.ss.android.application.article.share.base.ShareFilterRegistry;
import com.ss.android.application.article.share.base.ShareProvider;
import com.ss.android.article.master.R;
import com.ss.android.detailaction.ActionItem;
import com.ss.android.detailaction.DetailActionItem;
import com.ss.android.detailaction.PagePosition;
import com.ss.android.framework.statistic.params.EventParamHelper;
import com.ss.android.uilib.base.page.AbsActivity;

import com.ss.android.application.app.core.PageContext;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shares the items of a page: its activity, the page's statistics parameters, the helper that
 * tells the server of a share, and the page's share source (such as 204 for a full-screen picture).
 * It shows the share panel (ShareActionDialog) of an item, or shares it to one channel at once.
 */
public class ShareHelper {
    /** The panel's channels by action value: WhatsApp, WhatsApp status, the app's apk, Xender. */
    private static final List<Integer> CHANNELS = Arrays.asList(3, 30, 31, 29);
    /** Below them, the system's share sheet. */
    private static final List<Integer> MORE = Arrays.asList(7);

    private final AbsActivity activity;
    private final EventParamHelper eventParamHelper;
    private final BatchActionHelper batchActionHelper;
    private int source;
    private PageContext pageContext;

    public ShareHelper(AbsActivity activity, EventParamHelper eventParamHelper, BatchActionHelper batchActionHelper,
                       int source) {
        this.activity = activity;
        this.eventParamHelper = eventParamHelper;
        this.batchActionHelper = batchActionHelper;
        this.source = source;
    }

    /** The page the shares come from (a profile page). */
    public void setPageContext(PageContext pageContext) {
        this.pageContext = pageContext;
    }

    public void setSource(int source) {
        this.source = source;
    }

    /**
     * Shows the share panel of [article]: its channels in rows (those ShareFilterRegistry lets
     * show) and a bottom button of the dialog type (ShareDialogButtonBinder).
     */
    public void share(Article article, PagePosition position, int dialogType) {
        if (article == null || activity == null || activity.isFinishing()) {
            return;
        }
        ShareProvider.ShareActionConfig config = new ShareProvider.ShareActionConfig(true);
        config.app = activity;
        List<List<ActionItem>> groups = new ArrayList<>();
        addGroup(groups, CHANNELS, ShareProvider.SharePanelPosition.TOP, config);
        addGroup(groups, MORE, ShareProvider.SharePanelPosition.BOTTOM, config);
        // A tap on an entry closes the panel and shares the article to the entry's channel.
        ShareActionDialog dialog = new ShareActionDialog(activity, false, position, (item, view) -> {
            if (item instanceof DetailActionItem) {
                DetailActionItem entry = (DetailActionItem) item;
                share(article, entry.getActionType(), position, entry);
            }
        }, groups);
        new ShareDialogButtonBinder(dialogType, dialog);
        dialog.show();
    }

    /**
     * Shares [article] to the channel of the action value (3 WhatsApp, 30 WhatsApp status, 31 the
     * app's apk, 29 Xender, 7 the system's share sheet) through ArticleShareAction; false when the
     * channel is not one it shares to.
     */
    public boolean share(Article article, int actionType, PagePosition position) {
        return share(article, actionType, position, null);
    }

    private boolean share(Article article, int actionType, PagePosition position, DetailActionItem item) {
        if (article == null || activity == null || activity.isFinishing()) {
            return false;
        }
        return new ArticleShareAction(eventParamHelper, activity, article, null)
                .share(actionType, position != null ? position : new PagePosition(), item);
    }

    private void addGroup(List<List<ActionItem>> groups, List<Integer> actions,
                          ShareProvider.SharePanelPosition panelPosition, ShareProvider.ShareActionConfig config) {
        ShareProvider.ShareActionsGroup group = new ShareProvider.ShareActionsGroup(actions);
        List<ActionItem> items = new ArrayList<>();
        for (int action : actions) {
            if (ShareFilterRegistry.INSTANCE.isActionVisible(action, panelPosition, group, config)) {
                items.add(createItem(action));
            }
        }
        if (!items.isEmpty()) {
            groups.add(items);
        }
    }

    private static DetailActionItem createItem(int action) {
        switch (action) {
            case 3:
                return new DetailActionItem(action, R.drawable.vector_share_whatsapp, R.string.share_item_whatsapp,
                        null, R.id.share_item_whatsapp);
            case 30:
                return new DetailActionItem(action, R.drawable.vector_share_whatsapp,
                        R.string.share_item_whatsapp_status, null, R.id.share_item_whatsapp_status);
            case 31:
                return new DetailActionItem(action, R.drawable.vector_share_more, R.string.share_item_apk, null,
                        R.id.share_item_apk);
            case 29:
                return new DetailActionItem(action, R.drawable.vector_share_more, R.string.share_item_xender, null,
                        R.id.share_item_xender);
            default:
                return new DetailActionItem(action, R.drawable.vector_share_more, R.string.share_item_more, null,
                        R.id.share_item_more);
        }
    }
}
