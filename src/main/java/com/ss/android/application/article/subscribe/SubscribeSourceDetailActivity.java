/*
 * Detail screen for one subscribable source, read from a JSON "data" extra whose
 * "category_parameter" gives the category id. The follow button flips its look at once and runs a
 * BatchActionHelper action, 23 to follow and 24 to unfollow, logging an event with ext_json fields
 * merged in. As a SubscribeManager listener it re-syncs the button when subscriptions change. It
 * embeds a SubscribeSourceFragment built from the same extras. It asks CategoryManager to refresh
 * if subscriptions changed by the time it finishes.
 */
package com.ss.android.application.article.subscribe;

import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.article.category.CategoryManager;
import com.ss.android.application.article.feed.ArticleListFragment;
import com.ss.android.article.base.R;
import com.ss.android.framework.activity.BaseActivity;
import com.ss.android.common.event.EventLogger;
import com.ss.android.utils.json.JsonUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SubscribeSourceDetailActivity extends BaseActivity implements SubscribeListener {
    /**
     * Parsed from "category_parameter"; a value of 0 or less finishes the activity.
     */
    long categoryId;
    String titleImage;
    String title;
    String description;

    /**
     * Raw "ext_json" extra, parsed again each time an event is logged.
     */
    private String extJson;

    TextView followButton;
    SubscribeManager subscribeManager;
    private View rootView;
    private TextView backButton;

    private ArticleListFragment detailFragment;

    BatchActionHelper batchActionManager;

    @Override
    protected int getLayoutId() {
        return R.layout.subscribe_source_detail_activity;
    }

    @Override
    protected void initViews() {
        super.initViews();

        batchActionManager = new BatchActionHelper(this, AppData.getInstance(), null, null);
        // After each action the button is enabled again. For any op other than 23 it is also reset
        // to the not-following look, while a finished follow keeps the look set on click.
        batchActionManager.setListener(new BatchActionHelper.Listener() {
            public void onActionStart() {
            }

            public void onActionFinish(int opType) {
                if (opType == 23) {
                    if (followButton != null) {
                        followButton.setEnabled(true);
                    }
                } else {
                    if (followButton != null) {
                        followButton.setEnabled(true);
                    }
                    updateFollowButton(false);
                }
            }

            public void onActionCancel() {
            }
        });

        subscribeManager = SubscribeManager.getInstance();
        // Registered here and removed in onDestroy.
        subscribeManager.addListener((SubscribeListener) this);

        rootView = findViewById(R.id.root_view);

        backButton = (TextView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        followButton = (TextView) findViewById(R.id.follow_btn);
        followButton.setOnClickListener(new View.OnClickListener() {
            // Disables the button until the batch action finishes, shows the new state at once,
            // sends 23 to follow or 24 to unfollow with the id as a string, and logs the matching
            // event.
            @Override
            public void onClick(View view) {
                view.setEnabled(false);
                boolean follow = !subscribeManager.isSubscribed(categoryId);
                updateFollowButton(follow);
                batchActionManager.doAction(follow ? 23 : 24, String.valueOf(categoryId));

                Map<String, Object> map = new HashMap<>();
                map.put("Subscribe Source ID", String.valueOf(categoryId));
                trackEvent(follow ? "Subscribe Source Follow" : "Subscribe Source Unfollow", map);
            }
        });

        String category = null;
        String data = null;

        Intent intent = getIntent();
        if (intent != null) {
            category = intent.getStringExtra("category");
            data = intent.getStringExtra("data");
            // Bad JSON, or a missing or non-numeric category_parameter (optString then yields ""
            // and Long.valueOf throws), lands in the catch and finishes.
            try {
                JSONObject jo = new JSONObject(data);
                categoryId = Long.valueOf(jo.optString("category_parameter"));
                titleImage = jo.optString("title_image");
                title = jo.optString("title");
                description = jo.optString("description");
                // finish only schedules closing, so the rest of initViews, including adding the
                // fragment, still runs.
                if (categoryId <= 0) {
                    finish();
                }
                updateFollowButton(subscribeManager.isSubscribed(categoryId));
            } catch (Exception e) {
                finish();
            }
            extJson = intent.getStringExtra("ext_json");
        }

        // Without an intent, category and data are null and the id is "0".
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        bundle.putString("category_parameter", String.valueOf(categoryId));
        bundle.putString("data", data);

        SubscribeSourceFragment fragment = new SubscribeSourceFragment();
        detailFragment = fragment;
        fragment.setArguments(bundle);

        // add is used here, so a re-created activity adds another fragment on top of any restored
        // one.
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void applyWindowStyle() {
    }

    final void updateFollowButton(boolean follow) {
        if (followButton != null) {
            followButton.setText(follow ? R.string.subscribe_following : R.string.subscribe_follow);
            followButton.setSelected(follow);
            // The selected state picks the text colour, and following drops the left icon.
            followButton.setTextColor(followButton.isSelected() ? ContextCompat.getColor(this, R.color.ssxinzi8) : ContextCompat.getColor(this, R.color.ssxinzi6));
            followButton.setCompoundDrawablesWithIntrinsicBounds(followButton.isSelected() ? 0 : R.drawable.button_fllow, 0, 0, 0);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Refresh is requested only when leaving for good, not on a plain stop.
        if (isFinishing() && subscribeManager.hasChanged()) {
            CategoryManager.getInstance(this).setNeedRefresh(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscribeManager.removeListener(this);
    }

    /**
     * Any change re-reads this screen's own category; the changed id passed in is not used.
     */
    @Override
    public void onSubscribeChanged(long cateId) {
        updateFollowButton(subscribeManager.isSubscribed(categoryId));
    }

    /**
     * Starts from the merged ext_json and source fields, and map entries overwrite keys with the
     * same name. Any failure skips logging without an error.
     */
    private void trackEvent(String label, Map<String, Object> map) {
        if (StringUtils.isEmpty(label)) {
            return;
        }
        try {
            JSONObject extra = buildExtJson();
            if (extra == null) {
                extra = new JSONObject();
            }

            for (Map.Entry<String, Object> entry : map.entrySet()) {
                extra.put(entry.getKey(), entry.getValue());
            }

            EventLogger.onEvent(label, extra);
        } catch (Exception e) {
        }
    }

    /**
     * Example: isView true gives {"View": "Source Home Page", "View Source ID": categoryId}; false
     * uses the "Source" prefix instead.
     */
    public JSONObject buildSourceJson(boolean isView) {
        JSONObject extra = null;
        String key;
        try {
            extra = new JSONObject();
            key = isView ? "View" : "Source";
            extra.put(key, "Source Home Page");
            extra.put(key + " Source ID", categoryId);
        } catch (Exception e) {
            extra = null;
        }
        return extra;
    }

    /**
     * Returns null when ext_json is absent or not valid JSON.
     */
    public JSONObject parseExtJson() {
        JSONObject ret = null;
        try {
            ret = new JSONObject(extJson);
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Combines parsed ext_json with the view source fields through JsonUtils.merge. Any exception
     * yields null, which trackEvent replaces with an empty object.
     */
    public JSONObject buildExtJson() {
        JSONObject ret = null;
        try {
            ret = JsonUtils.merge(parseExtJson(), buildSourceJson(true));
        } catch (Exception e) {
        }
        return ret;
    }
}
