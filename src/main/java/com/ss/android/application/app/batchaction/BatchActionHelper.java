package com.ss.android.application.app.batchaction;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.nativeprofile.event.BlockUserResultEvent;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.dislike.action.BlockItem;
import com.ss.android.buzz.block.BlockManager;
import com.ss.android.coremodel.ItemIdInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends the user's actions on items to the server, each by its action code: like (digg) and bury
 * and their undo, favor (repin) and its undo, shield, share; and blocks of sources.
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
}
