package com.ss.android.application.article.ad.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

import com.ss.android.application.article.ad.util.AdIntentUtils;
import com.ss.android.article.master.R;
import com.ss.android.uilib.base.page.AbsActivity;

/**
 * The page of a video ad: its title and its landing page (extras of AdIntentUtils). The position
 * the feed's player had reached comes as extra_continue_play_position.
 */
public class VideoAdDetailActivity extends AbsActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_ad_detail_activity);
        ((TextView) findViewById(R.id.video_ad_detail_title)).setText(getIntent().getStringExtra(AdIntentUtils.EXTRA_TITLE));
        findViewById(R.id.video_ad_detail_back).setOnClickListener(v -> finish());
        String url = getIntent().getStringExtra(AdIntentUtils.EXTRA_WEB_URL);
        if (!TextUtils.isEmpty(url)) {
            ((WebView) findViewById(R.id.video_ad_detail_web)).loadUrl(url);
        }
    }
}
