package com.ss.android.application.app.batchaction;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.nativeprofile.event.BlockUserResultEvent;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.dislike.action.BlockItem;
import com.ss.android.application.article.subscribe.SubscribeManager;
import com.ss.android.application.subscribe.SpipeItem;
import com.ss.android.application.subscribe.SubscribeContract;
import com.ss.android.buzz.block.BlockManager;
import com.ss.android.coremodel.ItemIdInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends the user's actions on items to the server, each by its action code: like (digg) and bury
 * and their undo, favor (repin) and its undo, shield, share, deletion from the reading history; and
 * blocks of sources.
 */
public class BatchActionHelper {
    public static final int ACTION_DIGG = 1;
    public static final int ACTION_BURY = 2;
    public static final int ACTION_FAVOR = 4;
    public static final int ACTION_UNFAVOR = 5;
    public static final int ACTION_SHARE = 13;
    public static final int ACTION_UNDIGG = 21;
    public static final int ACTION_UNBURY = 22;
    public static final int ACTION_SHIELD = 29;
    /** Takes the item out of the user's reading history. */
    public static final int ACTION_DELETE_READ = 31;

    static final String ACTION_PATH = "/api/v1/item/action/";
    static final String DISLIKE_PATH = "/api/v1/item/dislike/";

    private static final SparseArray<String> ACTION_NAMES = new SparseArray<>();

    static {
        ACTION_NAMES.put(ACTION_DIGG, "digg");
        ACTION_NAMES.put(ACTION_BURY, "bury");
        ACTION_NAMES.put(ACTION_FAVOR, "repin");
        ACTION_NAMES.put(ACTION_UNFAVOR, "unrepin");
        ACTION_NAMES.put(ACTION_SHARE, "share");
        ACTION_NAMES.put(ACTION_UNDIGG, "undigg");
        ACTION_NAMES.put(ACTION_UNBURY, "unbury");
        ACTION_NAMES.put(ACTION_SHIELD, "shield");
        ACTION_NAMES.put(ACTION_DELETE_READ, "unread");
    }

    public BatchActionHelper(Context context, AppData appData) {
    }

    public void doAction(int action, ItemIdInfo item) {
        doAction(action, item, null, null);
    }

    /** A favor that also goes to the platforms the user is signed in with (null for none). */
    public void doActionWithPlatforms(int action, ItemIdInfo item, List<com.ss.android.coremodel.Platform> platforms) {
        List<String> names = null;
        if (platforms != null) {
            names = new java.util.ArrayList<>();
            for (com.ss.android.coremodel.Platform platform : platforms) {
                names.add(platform.name);
            }
        }
        doAction(action, item, names, null);
    }

    /**
     * Sends the action on the item; callback (may be null) hears whether the server took it, with
     * the item's counts as the server has them. An unknown action code or no item fails at once.
     */
    public void doAction(int action, ItemIdInfo item, List<String> platforms, ActionRequest.Callback callback) {
        String name = ACTION_NAMES.get(action);
        if (name == null || item == null) {
            if (callback != null) {
                callback.onResult(false, null);
            }
            return;
        }
        Map<String, String> form = itemForm(item);
        form.put("action", name);
        if (platforms != null && !platforms.isEmpty()) {
            form.put("platforms", TextUtils.join(",", platforms));
        }
        ActionRequest.send(ACTION_PATH, form, callback);
    }

    /**
     * A tap on a share channel (its name, such as "whatsapp") for the item (may be null): recorded
     * as a "share_click" statistics event; callback (may be null) hears it was taken.
     */
    public void recordShareClick(String platform, int actionType, ItemIdInfo item, ActionRequest.Callback callback) {
        com.ss.android.framework.statistic.event.StatisticEvent event =
                new com.ss.android.framework.statistic.event.StatisticEvent("share_click");
        Map<String, Object> params = new HashMap<>();
        params.put("platform", platform);
        params.put("action_type", actionType);
        if (item != null) {
            params.put("group_id", item.getGroupId());
            params.put("item_id", item.getItemId());
        }
        event.combineMapV3(params);
        com.ss.android.framework.statistic.event.EventReporter.report(event);
        if (callback != null) {
            callback.onResult(true, null);
        }
    }

    /**
     * How a share of the item to the channel went: resultCode -1 (RESULT_OK) a share that went
     * out, sent to the server as the share action with the channel as its platform; 0 cancelled
     * and 2 failed, which the server is not told.
     */
    public void recordShareResult(String platform, int resultCode, int actionType, ItemIdInfo item,
                                  ActionRequest.Callback callback) {
        if (resultCode != -1) {
            if (callback != null) {
                callback.onResult(false, null);
            }
            return;
        }
        doAction(ACTION_SHARE, item, platform == null ? null : java.util.Collections.singletonList(platform), callback);
    }

    /** The same action on each of the items (an edited list: likes undone, history deleted). */
    public void performAction(int action, List<? extends ItemIdInfo> items) {
        for (ItemIdInfo item : items) {
            doAction(action, item);
        }
    }

    /** Tells the server the user does not want the item, for the reasons (keys) given. */
    public void doDislike(ItemIdInfo item, List<String> reasons, ActionRequest.Callback callback) {
        Map<String, String> form = itemForm(item);
        form.put("filter_words", TextUtils.join(",", reasons));
        ActionRequest.send(DISLIKE_PATH, form, callback);
    }

    /**
     * Blocks the item's source: when the server answered, a BlockUserResultEvent tells the lists,
     * which then drop the source's items.
     */
    public void addBlockItem(BlockItem item) {
        if (item == null) {
            return;
        }
        Map<String, String> form = new HashMap<>();
        form.put("user_id", String.valueOf(item.userId));
        form.put("action", "block");
        ActionRequest.send(BlockManager.BLOCK_PATH, form,
                (success, data) -> EventBus.getDefault().post(new BlockUserResultEvent(true, success, item.userId)));
    }

    /** The item's ids as a request form: group_id, item_id and, for an article, aggr_type. */
    public static Map<String, String> itemForm(ItemIdInfo item) {
        Map<String, String> form = new HashMap<>();
        form.put("group_id", String.valueOf(item.getGroupId()));
        form.put("item_id", String.valueOf(item.getItemId()));
        if (item instanceof Article) {
            form.put("aggr_type", String.valueOf(((Article) item).mAggrType));
        }
        return form;
    }

    // Actions on what is known by id: a subscribe source's follow (23) and unfollow (24).

    /** A subscribe source (an account, by id) is followed, unfollowed. */
    public static final int ACTION_SUBSCRIBE = 23;
    public static final int ACTION_UNSUBSCRIBE = 24;

    /** Hears how the actions by id (doAction(int, String)) go. */
    public interface Listener {
        void onActionStart();

        /** The action opType was answered (taken or not). */
        void onActionFinish(int opType);

        /** The action was not sent. */
        void onActionCancel();
    }

    private Listener listener;
    private Handler handler;

    /** handler (null: the main thread) is where listener (may be null) hears the actions. */
    public BatchActionHelper(Context context, AppData appData, Handler handler, Listener listener) {
        this.handler = handler;
        this.listener = listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * An action on something known by id: 23 follows and 24 unfollows the source (account) id,
     * through SubscribeManager, which records the new state once the server took it. Other actions,
     * or an id that is no number, are cancelled.
     */
    public void doAction(int opType, String id) {
        long sourceId;
        try {
            sourceId = Long.parseLong(id);
        } catch (NumberFormatException e) {
            sourceId = 0;
        }
        if ((opType != ACTION_SUBSCRIBE && opType != ACTION_UNSUBSCRIBE) || sourceId <= 0) {
            if (listener != null) {
                listener.onActionCancel();
            }
            return;
        }
        if (listener != null) {
            listener.onActionStart();
        }
        SpipeItem source = new SpipeItem(null, 0);
        source.setUserId(sourceId);
        SubscribeManager.getInstance().subscribe(opType == ACTION_SUBSCRIBE, source, new SubscribeContract.Callback() {
            @Override
            public void onResult(boolean success, long resultId, boolean fromDb) {
                finish(opType);
            }

            @Override
            public void onPrivateAccount() {
                finish(opType);
            }
        });
    }

    private void finish(int opType) {
        Runnable tell = () -> {
            if (listener != null) {
                listener.onActionFinish(opType);
            }
        };
        if (handler != null) {
            handler.post(tell);
        } else {
            tell.run();
        }
    }
}
