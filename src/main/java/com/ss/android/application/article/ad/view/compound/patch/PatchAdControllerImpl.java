package com.ss.android.application.article.ad.view.compound.patch;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ss.android.application.article.ad.event.AdEventLogger;
import com.ss.android.application.article.ad.model.ad.PatchAd;
import com.ss.android.application.article.ad.preference.AdSettings;
import com.ss.android.application.article.article.Article;
import com.ss.android.article.master.R;
import com.ss.android.framework.statistic.params.EventParamHelper;

/**
 * Shows a patch ad as a bar with its title over the bottom of the player. The ad shows once per
 * video: at the start, or when the video has played the share of its length that AdSettings gives
 * (videos shorter than the settings' minimum length get none). Progress is not followed while the
 * page is paused.
 */
public class PatchAdControllerImpl implements PatchAdController {
    private final Context context;
    private TextView adView;
    private boolean paused;

    public PatchAdControllerImpl(Context context) {
        this.context = context;
    }

    @Override
    public void show(ViewGroup container, PatchAdProvider provider, EventParamHelper helper) {
        if (container == null || provider == null || !provider.isEnabled() || provider.isPatchAdShown()) {
            return;
        }
        PatchAd ad = provider.getPatchAd();
        if (ad == null) {
            return;
        }
        dismiss();
        adView = new TextView(context);
        adView.setId(R.id.patch_ad_view);
        adView.setText(ad.getTitle());
        adView.setBackgroundColor(0xB3000000);
        adView.setTextColor(0xFFFFFFFF);
        adView.setOnClickListener(v -> {
            ad.handleClick();
            ad.reportClick();
        });
        container.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        ad.markShown(0L);
        provider.markPatchAdShown();
        AdEventLogger.logAdShow(context, ad);
    }

    @Override
    public void dismiss() {
        if (adView != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = null;
    }

    @Override
    public void updateProgress(ViewGroup container, PatchAdProvider provider, long position, long duration, Article article) {
        if (paused || provider == null || duration <= 0) {
            return;
        }
        AdSettings settings = AdSettings.getInstance();
        if (duration < settings.adPostpatchMinVideoLength.getValue() * 1000L) {
            return;
        }
        if (position * 100 >= duration * settings.adPostpatchLoadAdOpportunity.getValue()) {
            show(container, provider, null);
        }
    }

    @Override
    public void onResume() {
        paused = false;
    }

    @Override
    public void onPause() {
        paused = true;
    }
}
