package com.ss.android.application.article.ad.dislike;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.article.ad.dislike.adapter.DislikeAdapter;
import com.ss.android.application.article.ad.model.ad.DislikeReason;
import com.ss.android.application.article.ad.model.ad.FeedAd;
import com.ss.android.article.master.R;
import com.ss.android.uilib.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The dislike dialog of an ad: "not interested", the ad's own reasons, and "report". Choosing any
 * of them closes the dialog and tells the callback.
 */
public final class AdDislikeHelper {
    private AdDislikeHelper() {
    }

    /** Shows the dialog (null for a page that is gone or no ad); feedType is where the ad stands. */
    public static Dialog showDislike(FeedAd ad, Activity activity, String feedType, AdDislikeCallback callback) {
        if (ad == null || activity == null || activity.isFinishing()) {
            return null;
        }
        List<DislikeReason> reasons = new ArrayList<>();
        reasons.add(new DislikeReason(-2, activity.getString(R.string.ad_dislike_not_interested)));
        reasons.addAll(ad.getDislikeReasons());
        reasons.add(new DislikeReason(-1, activity.getString(R.string.ad_dislike_report)));
        Dialog dialog = new BaseDialog(activity, 0);
        RecyclerView list = new RecyclerView(activity);
        list.setId(R.id.ad_dislike_list);
        list.setLayoutManager(new LinearLayoutManager(activity));
        DislikeAdapter adapter = new DislikeAdapter();
        adapter.setListener(reasonId -> {
            dialog.dismiss();
            if (callback != null) {
                callback.onDislike();
            }
        });
        adapter.replaceData(reasons);
        list.setAdapter(adapter);
        dialog.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
        return dialog;
    }
}
